/*
 * Configures the CDT GCC C scanner to accept SDCC compiler extensions. The constructor defines a
 * function-like macro for __at, and getAdditionalKeywords adds every name in keywords to the GCC
 * keyword map as the typedef token. One shared instance is exposed through two accessors, one of
 * them typed as the GCC base class.
 */
package com.caltemex.fx3.sdccextn;

import org.eclipse.cdt.core.dom.parser.c.GCCScannerExtensionConfiguration;
import org.eclipse.cdt.core.parser.IToken;
import org.eclipse.cdt.core.parser.util.CharArrayIntMap;

public class SDCCExtendedScannedExtensionConfiguration extends GCCScannerExtensionConfiguration
{
    /**
     * Built eagerly when the class loads; the constructor stays public, so other instances can
     * still be created.
     */
    private static SDCCExtendedScannedExtensionConfiguration sInstance = new SDCCExtendedScannedExtensionConfiguration();

    String[] keywords = {"__at", "__banked", "__bit", "__code", "__critical", "__data",
                         "__eeprom", "__far", "__flash", "__idata", "__interrupt", "__near",
                         "__nonbanked", "__pdata", "__reentrant", "__sbit", "__sfr",
                         "__shadowregs", "__sram", "__using", "__wparam", "__xdata",
                         "__overlay", "__endasm", "__naked"};

    public static SDCCExtendedScannedExtensionConfiguration getInstance()
    {
        return sInstance;
    }
        
    public SDCCExtendedScannedExtensionConfiguration()
    {
        super();
        // A use written as __at(x) expands to a single space, so the parenthesised argument never
        // reaches the parser.
        addMacro("__at(a)", " ");
    }

    public CharArrayIntMap getAdditionalKeywords()
    {
        final CharArrayIntMap additionalCPPKeywords = super.getAdditionalKeywords();
        
        // Register each SDCC keyword as the typedef token so the parser accepts it
        for (String keyword: keywords) {
            char[] keywordAsChar = keyword.toCharArray();
            additionalCPPKeywords.put(keywordAsChar, IToken.t_typedef);
        }
        return additionalCPPKeywords;
    }

    /**
     * Returns the same shared instance, typed as the GCC base class for callers that expect that
     * type.
     */
    public static GCCScannerExtensionConfiguration getInstance_2()
    {
        return getInstance();
    }
}
