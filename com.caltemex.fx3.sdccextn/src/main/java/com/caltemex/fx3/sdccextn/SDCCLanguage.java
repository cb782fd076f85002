package com.caltemex.fx3.sdccextn;

import org.eclipse.cdt.core.dom.ast.gnu.c.GCCLanguage;
import org.eclipse.cdt.core.dom.parser.IScannerExtensionConfiguration;
import org.eclipse.cdt.core.parser.IScannerInfo;

/**
 * The C language of the SDCC compiler: GCC's C with SDCC's keywords, registered in plugin.xml
 */
public class SDCCLanguage extends GCCLanguage
{
    /**
     * Reported by getId; SDCCParseExample prints it after the problem count.
     */
    public static final String ID = "com.caltemex.fx3.sdccextn.sdcc";

    public String getId()
    {
        return ID;
    }

    /**
     * Ignores the scanner info and always hands out the one shared SDCC configuration.
     */
    protected IScannerExtensionConfiguration getScannerExtensionConfiguration(IScannerInfo info)
    {
        return SDCCExtendedScannedExtensionConfiguration.getInstance();
    }
}
