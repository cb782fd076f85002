/*
 * Reads plugin.xml from the classpath to find the class registered under the CDT language
 * extension point, creates it by reflection and parses a C file with it. problems builds an AST
 * translation unit with empty scanner info and no include files, then walks it with a visitor that
 * collects the problem nodes. main chains the two and prints each problem with its line, then the
 * total and the language id. The test reuses both helpers to compare the registered language with
 * the default GCC language.
 */
package com.caltemex.fx3.sdccextn;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTProblem;
import org.eclipse.cdt.core.model.ILanguage;
import org.eclipse.cdt.core.parser.DefaultLogService;
import org.eclipse.cdt.core.parser.FileContent;
import org.eclipse.cdt.core.parser.IncludeFileContentProvider;
import org.eclipse.cdt.core.parser.ScannerInfo;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Does the CDT editor's part, which is not served here: creates the language that plugin.xml
 * registers under org.eclipse.cdt.core.language, parses a C file with it and prints each
 * syntax problem with its line, then their count.
 * Usage: SDCCParseExample FILE.c
 */
public class SDCCParseExample
{
    /**
     * Uses the first extension whose point is the CDT language point and the first language
     * element inside it. The class named there is loaded with Class.forName, so it must be on this
     * classpath and have a no-argument constructor. A plugin.xml without such an extension ends in
     * IllegalStateException.
     */
    public static ILanguage registeredLanguage() throws Exception
    {
        NodeList extensions = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(SDCCParseExample.class.getResource("/plugin.xml").toString())
                .getElementsByTagName("extension");
        for (int i = 0; i < extensions.getLength(); i++) {
            Element extension = (Element) extensions.item(i);
            if (extension.getAttribute("point").equals("org.eclipse.cdt.core.language")) {
                Element language = (Element) extension.getElementsByTagName("language").item(0);
                return (ILanguage) Class.forName(language.getAttribute("class")).getDeclaredConstructor().newInstance();
            }
        }
        throw new IllegalStateException("plugin.xml registers no language");
    }

    public static List<IASTProblem> problems(ILanguage language, File source) throws Exception
    {
        // new String(byte[]) decodes the file with the platform default charset.
        FileContent content = FileContent.create(source.getPath(), new String(Files.readAllBytes(source.toPath())).toCharArray());
        final List<IASTProblem> problems = new ArrayList<IASTProblem>();
        // The empty files provider makes every #include resolve to nothing, so only this file is
        // parsed. No index and no option flags are passed. ASTVisitor(true) turns on all its
        // shouldVisit flags, which is what makes visit(IASTProblem) get called.
        language.getASTTranslationUnit(content, new ScannerInfo(), IncludeFileContentProvider.getEmptyFilesProvider(),
                null, 0, new DefaultLogService()).accept(new ASTVisitor(true) {
            public int visit(IASTProblem problem)
            {
                problems.add(problem);
                // Returning PROCESS_CONTINUE keeps the walk going, so problems nested anywhere in
                // the tree are collected, not just the first one.
                return PROCESS_CONTINUE;
            }
        });
        return problems;
    }

    public static void main(String[] args) throws Exception
    {
        ILanguage language = registeredLanguage();
        // The file path is the first argument and must be given.
        List<IASTProblem> problems = problems(language, new File(args[0]));
        for (IASTProblem problem : problems) {
            System.out.println(args[0] + ":" + problem.getFileLocation().getStartingLineNumber() + ": " + problem.getMessageWithLocation());
        }
        System.out.println(problems.size() + " syntax problem(s) with " + language.getId());
    }
}
