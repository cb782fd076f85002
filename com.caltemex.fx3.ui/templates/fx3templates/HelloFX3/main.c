/* FX3 firmware template: the application starts here */
int main(void)
{
    for (;;) {
    }
    return 0;
}
