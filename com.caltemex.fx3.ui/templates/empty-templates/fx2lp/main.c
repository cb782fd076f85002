/* Empty FX2LP project (SDCC) */
void main(void)
{
}
