package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Plain document that refuses, whole, any insert that would make it longer than max characters.
 */
public class LengthDocument extends PlainDocument {
	private static final long serialVersionUID = 1L;

	private final int max;

	public LengthDocument(int max) {
		this.max = max;
	}

	@Override
	public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException {
		if (str == null || getLength() + str.length() > max)
			return;
		super.insertString(offset, str, attributes);
	}
}
