/* Empty FX3 project */
int main(void)
{
    return 0;
}
