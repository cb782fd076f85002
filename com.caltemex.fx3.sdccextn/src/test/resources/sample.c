/* FX2LP firmware fragment written for SDCC (8051) */
__xdata unsigned char buf[4];
__sfr __at(0x80) P0;

void main(void)
{
    int i;
    for (i = 0; i < 4; i++) {
        P0 = buf[i];
    }
}
