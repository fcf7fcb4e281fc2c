/*
 * Text field that accepts only digits, five at most, by filtering every edit made to its document.
 */
package com.zentanor.ctfs.ui;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Text field for a port: digits only, five at most.
 */
public class JTextPort extends JTextField {

    public JTextPort(int columns) {
        super(columns);
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs) throws BadLocationException {
                // Typing and pasting both go through replace with nothing removed, so one rule
                // covers both.
                replace(fb, offset, 0, text, attrs);
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                // The length after the edit must stay within 5. With "8080", selecting "80" and
                // pasting "123" gives 4 - 2 + 3 = 5, which is accepted. "80a" is refused whole,
                // and null text only removes.
                if (text == null || (text.matches("\\d*") && fb.getDocument().getLength() - length + text.length() <= 5)) {
                    super.replace(fb, offset, length, text, attrs);
                }
            }
        });
    }
}
