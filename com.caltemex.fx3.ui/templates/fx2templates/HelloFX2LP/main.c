/* FX2LP firmware template for SDCC: drives port A low */
__sfr __at(0x80) IOA;

void main(void)
{
    for (;;) {
        IOA = 0;
    }
}
