/*
 * Holds one Markdown text and renders it to an HTML string with commonmark. The text is read
 * either as UTF-8 from the documentation.md classpath resource or from the caller.
 */
package com.zentanor.ctfs.fs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

/**
 * Converts Markdown to HTML: the program's own document, or the text given.
 */
public class MarkdownInterpreter {

    private final String markdown;

    public MarkdownInterpreter() {
        // A read failure is rethrown unchecked, so the constructor needs no throws clause.
        try (InputStream input = MarkdownInterpreter.class.getResourceAsStream("/documentation.md")) {
            markdown = new String(input.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public MarkdownInterpreter(String markdown) {
        this.markdown = markdown;
    }

    public String convert() {
        // A new parser and renderer are built on each call, so convert can be called again and
        // gives the same HTML.
        return HtmlRenderer.builder().build().render(Parser.builder().build().parse(markdown));
    }
}
