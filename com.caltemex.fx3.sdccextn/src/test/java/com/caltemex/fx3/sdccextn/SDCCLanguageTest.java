package com.caltemex.fx3.sdccextn;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.core.dom.ast.IASTProblem;
import org.eclipse.cdt.core.dom.ast.gnu.c.GCCLanguage;
import org.junit.Test;

public class SDCCLanguageTest
{
    @Test
    public void sdccDeclarationsParseOnlyWithTheRegisteredLanguage() throws Exception
    {
        File sample = new File(getClass().getResource("/sample.c").toURI());
        assertEquals(0, SDCCParseExample.problems(SDCCParseExample.registeredLanguage(), sample).size());
        List<Integer> lines = new ArrayList<Integer>();
        // The starting line of each problem is collected in the order the visitor meets them, so
        // the expected list [2, 3] fixes both the count and the order.
        for (IASTProblem problem : SDCCParseExample.problems(GCCLanguage.getDefault(), sample)) {
            lines.add(problem.getFileLocation().getStartingLineNumber());
        }
        assertEquals(Arrays.asList(2, 3), lines);
    }
}
