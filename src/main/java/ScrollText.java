/*
 * Wraps a string into lines that fit a pixel width and draws them from a bitmap font strip, one
 * clipped glyph at a time, with scroll arrows for paging. Glyph metrics are shared state chosen by
 * pixel size through setFontMetrics, so each measure or draw call reselects them first. wrapText
 * marks each break by writing '|' into text, then splits text on '|' into lines. drawLines shows
 * visibleLines of those lines starting at topLine, and scroll moves topLine within range. A second
 * text has its own wrap and draw path, and the class also loads newline-delimited string tables
 * and '~'-terminated text from resources.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ScrollText implements text wrapping, measuring, and multi-line drawing using
// bitmap font glyph tables. Provides paged reading with up/down scroll indicators.
public final class ScrollText {

	/**
	 * Wrapped lines of text, cleared and rebuilt by each wrapText call.
	 */
	public Vector lines = new Vector(1);
	/**
	 * Source text; wrapText rewrites it in place, so after wrapping it holds a '|' at every break.
	 */
	public String text;
	public String separator = " ";
	/**
	 * Per-line highlight flags read by drawLines; only indices below length - 1 are consulted.
	 */
	public boolean[] lineFlags;

	/**
	 * Set by drawLines for the line being drawn and cleared by drawText once the underline is
	 * painted.
	 */
	public boolean highlighted;
	/**
	 * Lines that fit the box: height / (lineHeight + lineGap), e.g. 120 / (12 + 5) = 7.
	 */
	public int visibleLines;
	public int charSpacing;
	/**
	 * Index of the first drawn line; scroll keeps it between 0 and lineCount - visibleLines.
	 */
	public int topLine;
	public int lineHeight = 12;
	public MainMidlet midlet;
	public int[] glyphOffsets;
	public int[] glyphWidths;
	public int lineCount;
	public int lineGap = 5;
	public int textLength;
	/**
	 * Set by scroll and cleared by drawArrow after one draw, so the arrow shows white for a single
	 * frame.
	 */
	public boolean upArrowLit;
	public boolean downArrowLit;
	/**
	 * Moves by scrollStep each time topLine changes, in step with the line scroll.
	 */
	public int scrollY = 64;
	public int scrollStep = 5;

	public String secondText;
	/**
	 * Wrapped lines of secondText, filled by wrapSecondText.
	 */
	public Vector secondLines;
	public int secondVisibleLines = 0;

	static {
		// Glyph tables for another font size; built here but never stored.
		int[] defaultOffsets = {0, 2, 4, 7, 12, 14, 16, 17, 20, 24, 26, 30, 34, 39, 43, 47, 51, 55, 59, 64, 69, 74, 79, 84, 87, 92,
				96, 97, 99, 103, 104, 111, 115, 120, 125, 130, 133, 136, 139, 143, 148, 157, 162, 167, 171, 175, 182,
				186, 191, 196, 200, 204, 210, 215, 218, 222, 226, 229, 236, 241, 247, 251, 257, 261, 265, 268, 273, 280,
				289, 294, 299, 303, 309, 310, 310};
		int[] defaultWidths = {2, 2, 3, 5, 2, 2, 1, 3, 4, 2, 4, 4, 5, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 3, 5, 4, 1, 2, 4, 1, 7, 4, 5,
				5, 5, 3, 3, 3, 4, 5, 9, 5, 5, 4, 4, 7, 4, 5, 5, 4, 4, 6, 5, 3, 4, 4, 3, 7, 5, 6, 4, 6, 4, 4, 3, 5, 7, 9,
				5, 5, 4, 6, 1, 1, 1};
	}

	public ScrollText(MainMidlet mainMidlet) {
		secondLines = new Vector(1);
		midlet = mainMidlet;
	}

	/**
	 * Reads bytes up to '\n', casting each byte to a char, so only single-byte text maps
	 * one-to-one. Trimming drops a trailing '\r' and surrounding spaces. Every line, the last
	 * included, must end with '\n'.
	 */
	private static String readLine(InputStream input) throws IOException {
		StringBuffer sb = new StringBuffer();
		char c;
		while ((c = (char) input.read()) != '\n') {
			sb.append(c);
		}
		return sb.toString().trim();
	}

	/**
	 * Reads a count line, then exactly that many lines.
	 */
	private String[] readStringArray(InputStream input) throws IOException {
		String token = readLine(input);
		int n = Integer.parseInt(token);
		String[] arr = new String[n];
		for (int i = 0; i < n; i++) {
			arr[i] = readLine(input);
		}
		return arr;
	}

	/**
	 * Resource format: a group count, then each group as its own count plus lines. For example
	 * "2\n1\na\n2\nb\nc\n" yields {{"a"}, {"b","c"}}. A missing resource, a bad number or a read
	 * error is printed and gives null.
	 */
	public final String[][] loadTable(String tablePath) {
		String[][] result = null;
		InputStream resStream = getClass().getResourceAsStream("/" + tablePath);
		try {
			String token = readLine(resStream);
			int n = Integer.parseInt(token);
			result = new String[n][];
			for (int i = 0; i < n; i++) {
				result[i] = readStringArray(resStream);
			}
			resStream.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			resStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Collects characters up to the '~' end marker and returns them trimmed; on an IOException it
	 * returns "".
	 */
	public final String readResourceText(String resPath) {
		String result = "";
		try {
			DataInputStream dataIn = new DataInputStream(getClass().getResourceAsStream("/" + resPath));
			StringBuffer sb = new StringBuffer();
			char c;
			while ((c = (char) dataIn.read()) != '~') {
				sb.append(c);
			}
			result = sb.toString().trim();
			dataIn.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Selects strip offsets, widths and lineHeight for pixel size 19, 14, 12, 15 or 10. Any other
	 * size leaves the previous tables and lineHeight unchanged.
	 */
	private void setFontMetrics(int font_pixels) {
		int[] offsets = null;
		int[] widths = null;
		switch (font_pixels) {
			case 19:
				offsets = new int[]{0, 6, 15, 25, 36, 48, 61, 67, 74, 81, 90, 102, 108, 116, 122, 130, 141, 149, 160, 171,
						182, 193, 204, 215, 226, 237, 243, 249, 260, 271, 282, 292, 310, 323, 335, 346, 358, 369,
						380, 393, 405, 411, 422, 434, 445, 460, 472, 485, 496, 509, 522, 533, 545, 557, 570, 587,
						598, 610, 622, 631, 639, 648, 658, 670, 675, 686, 697, 707, 718, 729, 738, 749, 760, 766,
						774, 784, 790, 804, 815, 826, 837, 848, 857, 867, 876, 887, 898, 913, 923, 934, 943, 952,
						959, 968};
				widths = new int[]{6, 9, 10, 11, 12, 13, 6, 7, 7, 9, 12, 6, 8, 6, 8, 11, 8, 11, 11, 11, 11, 11, 11, 11,
						11, 6, 6, 11, 11, 11, 10, 18, 13, 12, 11, 12, 11, 11, 13, 12, 6, 11, 12, 11, 15, 12, 13, 11,
						13, 13, 11, 12, 12, 13, 17, 11, 12, 12, 9, 8, 9, 10, 12, 5, 11, 11, 10, 11, 11, 9, 11, 11,
						6, 8, 10, 6, 14, 11, 11, 11, 11, 9, 10, 9, 11, 11, 15, 10, 11, 9, 9, 7, 9, 11};
				lineHeight = 19;
				break;
			case 14:
				offsets = new int[]{0, 2, 7, 16, 22, 32, 40, 42, 45, 48, 51, 57, 59, 63, 65, 70, 76, 80, 86, 92, 99, 105,
						111, 117, 123, 129, 131, 133, 140, 147, 154, 160, 171, 177, 183, 189, 195, 200, 205, 211,
						217, 219, 223, 230, 236, 244, 250, 256, 262, 268, 274, 280, 286, 292, 298, 306, 311, 317,
						323, 326, 332, 335, 342, 350, 353, 358, 363, 368, 373, 378, 382, 387, 392, 394, 397, 403,
						405, 413, 418, 423, 428, 433, 437, 442, 446, 451, 456, 464, 469, 474, 479, 484, 485, 490};
				widths = new int[]{2, 5, 9, 6, 10, 8, 2, 3, 3, 3, 6, 2, 4, 2, 5, 6, 4, 6, 6, 7, 6, 6, 6, 6, 6, 2, 2, 7, 7,
						7, 6, 11, 6, 6, 6, 6, 5, 5, 6, 6, 2, 4, 7, 6, 8, 6, 6, 6, 6, 6, 6, 6, 6, 6, 8, 5, 6, 6, 3,
						6, 3, 7, 8, 3, 5, 5, 5, 5, 5, 4, 5, 5, 2, 3, 6, 2, 8, 5, 5, 5, 5, 4, 5, 4, 5, 5, 8, 5, 5, 5,
						5, 1, 5, 7};
				lineHeight = 14;
				break;
			case 12:
				offsets = new int[]{0, 2, 7, 14, 20, 28, 34, 36, 39, 42, 46, 52, 55, 58, 60, 65, 71, 75, 81, 87, 93, 99,
						105, 111, 117, 123, 125, 128, 133, 139, 144, 150, 161, 167, 173, 180, 187, 193, 199, 206,
						213, 215, 220, 227, 233, 241, 248, 255, 262, 269, 276, 282, 288, 295, 303, 313, 321, 329,
						337, 340, 345, 348, 354, 361, 364, 370, 376, 382, 388, 394, 397, 403, 409, 411, 413, 419,
						421, 429, 435, 441, 447, 453, 456, 461, 465, 471, 477, 485, 490, 495, 500, 504, 506, 510,
						517};
				widths = new int[]{2, 5, 7, 6, 8, 6, 2, 3, 3, 4, 6, 3, 3, 2, 5, 6, 4, 6, 6, 6, 6, 6, 6, 6, 6, 2, 3, 5, 6,
						5, 6, 11, 6, 6, 7, 7, 6, 6, 7, 7, 2, 5, 7, 6, 8, 7, 7, 7, 7, 7, 6, 6, 7, 8, 10, 8, 8, 8, 3,
						5, 3, 6, 7, 3, 6, 6, 6, 6, 6, 3, 6, 6, 2, 2, 6, 2, 8, 6, 6, 6, 6, 3, 5, 4, 6, 6, 8, 5, 5, 5,
						4, 2, 4, 7, 10};
				lineHeight = 12;
				break;
			case 15:
				offsets = new int[]{0, 2, 7, 13, 20, 28, 37, 39, 42, 45, 50, 58, 60, 64, 66, 70, 77, 81, 88, 95, 102, 109,
						116, 123, 130, 137, 139, 141, 148, 155, 162, 170, 184, 204, 224, 244, 264, 284, 304, 324,
						344, 364, 384, 404, 424, 444, 464, 484, 504, 524, 544, 564, 584, 604, 624, 644, 664, 684,
						704, 708, 712, 716, 722, 730, 733, 740, 747, 753, 760, 767, 772, 779, 786, 788, 792, 798,
						800, 810, 817, 824, 831, 838, 843, 849, 854, 861, 868, 879, 885, 892, 897, 902, 903, 908};
				widths = new int[]{2, 5, 6, 7, 8, 9, 2, 3, 3, 5, 8, 2, 4, 2, 4, 7, 4, 7, 7, 7, 7, 7, 7, 7, 7, 2, 2, 7, 7,
						7, 8, 14, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20,
						20, 20, 20, 20, 20, 20, 4, 4, 4, 6, 8, 3, 7, 7, 6, 7, 7, 5, 7, 7, 2, 4, 6, 2, 10, 7, 7, 7,
						7, 5, 6, 5, 7, 7, 11, 6, 7, 5, 5, 1, 5, 7};
				lineHeight = 15;
				break;
			case 10:
				offsets = new int[]{0, 1, 5, 11, 16, 23, 28, 29, 31, 33, 36, 41, 43, 45, 46, 50, 55, 58, 63, 68, 73, 78, 83,
						88, 93, 98, 99, 101, 104, 109, 112, 117, 125, 130, 135, 141, 147, 152, 157, 163, 169, 170,
						174, 179, 184, 191, 197, 203, 209, 215, 221, 226, 231, 237, 244, 253, 260, 267, 274, 276,
						280, 282, 287, 293, 295, 300, 305, 310, 315, 320, 322, 327, 332, 333, 334, 339, 340, 347,
						352, 357, 362, 367, 369, 373, 376, 381, 386, 393, 397, 402, 406, 409, 410, 413};
				widths = new int[]{1, 4, 6, 5, 7, 5, 1, 2, 2, 3, 5, 2, 2, 1, 4, 5, 3, 5, 5, 5, 5, 5, 5, 5, 5, 1, 2, 3, 5,
						3, 5, 8, 5, 5, 6, 6, 5, 5, 6, 6, 1, 4, 5, 5, 7, 6, 6, 6, 6, 6, 5, 5, 6, 7, 9, 7, 7, 7, 2, 4,
						2, 5, 6, 2, 5, 5, 5, 5, 5, 2, 5, 5, 1, 1, 5, 1, 7, 5, 5, 5, 5, 2, 4, 3, 5, 5, 7, 4, 5, 4, 3,
						1, 3, 6};
				lineHeight = 10;
				break;
		}
		// Offsets and widths are always replaced together so their indices keep matching.
		if (offsets != null) {
			glyphOffsets = offsets;
			glyphWidths = widths;
		}
	}

	/**
	 * Scans text adding up widths and records break candidates in bpArray. When the width passes
	 * availWidth, the last break becomes '|' and the scan resumes after it. If even the segment
	 * since that break is too wide, '|' is spliced into text two characters before the overflow
	 * and the whole scan restarts. Example, bitmap mode, availWidth 22, every glyph 4 px wide, "ab
	 * cd": a=5, b=10, space=15, c=20, d=25 > 22. measureWidth(" c") = 11 is not over 12, so index
	 * 2 becomes '|' and the result is the lines "ab" and "cd".
	 */
	public final void wrapText(int availWidth, int availHeight, Font font, int font_pixels) {
		setFontMetrics(font_pixels);
		int totalWidth = 0;
		boolean wrapping = text.length() == 0;
		topLine = 0;
		char[] charArray = text.toCharArray();
		String textHead = null;
		int[] bpArray = null;
		int lastIdx = -1;
		int lastWrap = 0;
		// Line gap is 10 in GameScreen.state 6 and 5 otherwise, so the visible line count depends
		// on the state.
		if (GameScreen.state == 6) lineGap = 10;
		else lineGap = 5;
		visibleLines = availHeight / (lineHeight + lineGap);
		// Each outer pass rescans a fresh copy of text with no break candidates yet; a forced splice
		// ends the pass early, and only reaching the last character sets wrapping (an empty text
		// has none and is done at once).
		do {
			bpArray = new int[240];
			lastIdx = -1;
			charArray = text.toCharArray();
			for (int i = 0; i < charArray.length; i++) {
				// Bitmap mode: a space counts 5 px, a glyph its width plus 1, and '|' starts a new
				// line at width 0.
				if (font == null) {
					int k = charArray[i] == '\u00A9' ? 94 : (charArray[i] - 33);
					if (charArray[i] == ' ') {
						lastIdx++;
						bpArray[lastIdx] = i;
						totalWidth += 5;
					} else if (charArray.length >= i + 3 && charArray[i] == '<' && charArray[i+1] == 'B' && charArray[i+2] == '>') {
						i += 2;
						lastIdx++;
						bpArray[lastIdx] = i;
						totalWidth = 0;
					} else if (charArray[i] == '|') {
						totalWidth = 0;
					} else
						totalWidth += glyphWidths[k] + 1;
				} else {
					// Font mode: both spaces and existing '|' are break candidates, and '`' is
					// rewritten to an apostrophe before measuring.
					if (charArray[i] == ' ' || charArray[i] == '|') {
						if (charArray[i] == '|') totalWidth = 0;
						lastIdx++;
						bpArray[lastIdx] = i;
					}
					if (charArray[i] == '`') charArray[i] = '\'';
					totalWidth += font.charWidth(charArray[i]);
				}
				if (totalWidth > availWidth) {
					if (font == null) {
						// The segment since the last break is too long for a word break (within 10
						// px of the width), so a hard break is forced inside it.
						if (measureWidth(text.substring(lastIdx < 0 ? 0 : bpArray[lastIdx], i)) > availWidth - 10) {
							wrapping = false;
							textHead = new String(charArray).substring(0, i - 2);
							String text2 = new String(charArray).substring(i - 2);
							text = new StringBuffer().append(textHead).append("|").append(text2).toString();
							totalWidth = 0;
							break;
						}
					} else {
						int stringWidth = font.stringWidth(text.substring(lastIdx < 0 ? 0 : bpArray[lastIdx], i));
						if (stringWidth > availWidth - 10) {
							wrapping = false;
							textHead = new String(charArray).substring(0, i - 2);
							String text2 = new String(charArray).substring(i - 2);
							text = new StringBuffer().append(textHead).append("|").append(text2).toString();
							totalWidth = 0;
							break;
						}
					}
					// Normal word break: the loop's i++ resumes scanning just after the new '|',
					// measuring the new line from zero.
					totalWidth = 0;
					charArray[bpArray[lastIdx]] = '|';
					i = bpArray[lastIdx];
				}
				// Only a pass that reaches the final character without a forced splice ends the
				// outer loop.
				if (i == charArray.length - 1) wrapping = true;
			}
		} while (!wrapping);
		text = new String(charArray);
		lines.removeAllElements();
		// Splits on every '|'; the text after the last one becomes the final line, so text with no
		// breaks gives one line.
		for (int i = 0; i < charArray.length; i++) {
			if (charArray[i] == '|') {
				String lineText = text.substring(lastWrap, i);
				lines.addElement(lineText);
				lastWrap = i + 1;
			}
		}
		lines.addElement(text.substring(lastWrap, text.length()));
		lineCount = lines.size();
		visibleLines = availHeight / (lineHeight + lineGap);
	}

	/**
	 * Draws at most visibleLines lines from topLine, each lineHeight + lineGap below the last. The
	 * line matching midlet.gameScreen.pieceIndex uses fontStore.scrollFonts[2] while flameActive is set and
	 * Screen.screenMode is 5.
	 */
	public final void drawLines(Graphics g, int x, int y, Image image_font, int anchor, int font_pixels) {
		int yOffset = 0;
		if (GameScreen.state == 6) lineGap = 10;
		else lineGap = 5;
		for (int i = this.topLine, j = 0; (i < lines.size()) && (j < visibleLines); i++, j++) {
			String lineText = (String) lines.elementAt(i);
			if (lineFlags != null && i < lineFlags.length - 1 && lineFlags[i])
			   highlighted = true;
			else
			   highlighted = false;
			if (midlet.gameScreen.flameActive && i == midlet.gameScreen.pieceIndex && Screen.screenMode == 5)
				drawText(g, midlet.game.fontStore.scrollFonts[2], lineText, x, y + yOffset, anchor, font_pixels);
			else
				drawText(g, image_font, lineText, x, y + yOffset, anchor, font_pixels);
			yOffset += lineHeight + lineGap;
		}
		// Arrows are skipped in state 6. Up shows while lines sit above topLine, down while more
		// than visibleLines remain below it.
		if (GameScreen.state != 6) {
			if (this.topLine > 0)
				drawArrow(g, (byte)0, 139, 230, 3);
			if (this.topLine < lineCount - visibleLines)
				drawArrow(g, (byte)1, 141, 230, 3);
		}
	}

	/**
	 * Directions 0 and 1 draw 4-row up and down triangles, white when lit and grey otherwise, and
	 * clear the lit flag. Directions 2 and 3 draw left- and right-pointing triangles of the given
	 * column count, where column i is 2i+1 px tall and centred on y.
	 */
	public final void drawArrow(Graphics g, byte direction, int x, int y, int columns) {
		if (direction == 0) {
			if (upArrowLit)	g.setColor(0xFF, 0xFF, 0xFF);
			else g.setColor(102, 102, 102);
			// Rows narrow from 7 px at y-1 to 1 px at y-4, giving an upward point.
			g.fillRect(x-7-1, y-1, 7, 1);
			g.fillRect(x-6-1, y-2, 5, 1);
			g.fillRect(x-5-1, y-3, 3, 1);
			g.fillRect(x-4-1, y-4, 1, 1);
			upArrowLit = false;
		}
		else if (direction == 1) {
			if (downArrowLit) g.setColor(0xFF, 0xFF, 0xFF);
			else g.setColor(102, 102, 102);
			g.fillRect(x+1+3, y-1, 1, 1);
			g.fillRect(x+1+2, y-2, 3, 1);
			g.fillRect(x+1+1, y-3, 5, 1);
			g.fillRect(x+1+0, y-4, 7, 1);
			downArrowLit = false;
		}
		else if (direction == 2) {
			if (Screen.screenMode == 6) g.setColor(0);
			else g.setColor(0xFF, 0xFF, 0xFF);
			// Column i sits at x+i, so the tip is at x and the shape widens rightward.
			for (byte i = 0; i < columns; i++)
				g.fillRect(x+i, y-i, 1, 2*i+1);
		}
		else if (direction == 3) {
			if (Screen.screenMode == 6) g.setColor(0);
			else g.setColor(0xFF, 0xFF, 0xFF);
			// Mirrored: the tip is at x+7 and the shape widens leftward.
			for (byte i = 0; i < columns; i++)
				g.fillRect(x+(7-i), y-i, 1, 2*i+1);
		}
	}

	/**
	 * Bitmap width uses the current glyphWidths: 5 per space, glyph width + 1 otherwise, plus 1 at
	 * the end. Example: "ab" with both glyphs 4 wide gives 4+1+4+1+1 = 11. A character outside the
	 * table still adds 1.
	 */
	public final int measureWidth(String text) {
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch != ' ') {
				try {
					int k = (ch == '\u00A9') ? 94 : (ch - 33);
					width += glyphWidths[k];
				} catch (Exception e) {}
				width += 1;
			} else
				width += 5;
		}
		return width + 1;
	}

	/**
	 * Clips to the glyph's cell and draws the strip shifted left by its offset so only that glyph
	 * appears at x; anchor 20 is TOP|LEFT. The clip is reset to the full screen afterwards.
	 */
	public final void drawGlyph(Graphics g, Image img, char ch, int x, int y, int font_pixels) {
		setFontMetrics(font_pixels);
		int k = glyphOffsets[(ch == '\u00A9') ? 94 : (ch - 33)];
		g.setClip(x, y, glyphWidths[(ch == '\u00A9') ? 94 : (ch - 33)], img.getHeight());
		g.drawImage(img, x - k, y, 20);
		g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
	}

	public final int measureText(String text, int font_pixels) {
		setFontMetrics(font_pixels);
		return measureWidth(text);
	}

	/**
	 * Draws text glyph by glyph from the strip, clipping each one. Anchors are Graphics constants:
	 * 17/20/24 are TOP with HCENTER/LEFT/RIGHT and 33/36/40 are the BOTTOM forms. An unknown
	 * anchor leaves the position at 0.
	 */
	public final void drawText(Graphics g, Image image, String text, int x, int y, int anchor, int font_pixels) {
		setFontMetrics(font_pixels);
		int j = 0;
		int i = 0;
		// Alignment width is taken before any "<B>" prefix is removed, so it includes the marker
		// characters.
		int width = measureWidth(text);
		int pieceHeight = image.getHeight();
		switch (anchor) {
			case 33: case 17: j = x - (width >> 1); break;
			case 36: case 20: j = x; break;
			case 40: case 24: j = x - width; break;
		}
		switch (anchor) {
			case 33: case 36: case 40: i = y - pieceHeight; break;
			case 17: case 20: case 24: i = y; break;
		}
		boolean bar = false;
		int tk = j;
		// Everything up to and including the first "<B>" is dropped, and a marker image is drawn
		// left of the line start instead.
		if (text.indexOf("<B>") != -1) {
			text = text.substring(text.indexOf("<B>") + 3, text.length());
			bar = true;
		}
		if (bar) {
			if (GameScreen.state == 6)
				g.drawImage(midlet.game.smallFootballImage, tk-40, i-2, 20);
			else g.drawImage(midlet.game.smallFootballImage, tk-20, i-2, 20);
		}
		// Glyphs are 1 px apart and spaces advance 5 px, matching measureWidth so wrapped lines
		// fit.
		charSpacing = 1;
		textLength = text.length();
		for (int k = 0; k < textLength; k++) {
			char ch = text.charAt(k);
			if (ch != ' ') {
				int l = glyphOffsets[(ch == '\u00A9') ? 94 : (ch - 33)];
				g.setClip(j, i, glyphWidths[(ch == '\u00A9') ? 94 : (ch - 33)], pieceHeight);
				g.drawImage(image, j - l, i, 20);
				j += glyphWidths[(ch == '\u00A9') ? 94 : (ch - 33)] + charSpacing;
			} else
				j += 5;
		}
		// The clip must be restored here, or later drawing would stay limited to the last glyph's
		// cell.
		g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
		// In state 6 a highlighted line gets a 2 px white underline from 10 px left of its start,
		// and the flag is cleared.
		if (highlighted && GameScreen.state == 6) {
			g.setColor(0x00FFFFFF);
			g.fillRect(tk - 10, i + 4, measureWidth(text) + 10, 2);
			highlighted = false;
		}
	}

	/**
	 * Direction -2 moves down a line and -1 moves up; at either limit only the arrow lighting
	 * changes. In state 6 the key does nothing at all while wordCount - 1 is 9 or less.
	 */
	public final void scroll(int direction) {
		switch (direction) {
			case -2:
				if (GameScreen.state == 6)
					if (midlet.game.wordCount-1 <= 9) { break; }
				if (this.topLine < lineCount - visibleLines) {
					this.topLine += 1;
					scrollY += scrollStep;
				}
				downArrowLit = true;
				upArrowLit = false;
				break;
			case -1:
				if (GameScreen.state == 6)
					if (midlet.game.wordCount-1 <= 9) { break; }
				if (this.topLine > 0) {
					this.topLine -= 1;
					scrollY -= scrollStep;
				}
				upArrowLit = true;
				downArrowLit = false;
				break;
		}
	}

	/**
	 * Same wrapping as wrapText, applied to secondText and secondLines. It keeps the current
	 * lineGap and leaves topLine and lineCount unchanged.
	 */
	public final void wrapSecondText(int availWidth, int availHeight, Font font, int font_pixels) {
		setFontMetrics(font_pixels);
		int totalWidth = 0;
		boolean wrapping = secondText.length() == 0;
		char[] charArray = secondText.toCharArray();
		String textHead = null;
		int[] bpArray = null;
		int lastIdx = -1;
		int lastWrap = 0;
		secondVisibleLines = availHeight / (lineHeight + lineGap);
		do {
			bpArray = new int[240];
			lastIdx = -1;
			charArray = secondText.toCharArray();
			for (int i = 0; i < charArray.length; i++) {
				if (font == null) {
					int k = charArray[i] == '\u00A9' ? 94 : (charArray[i] - 33);
					if (charArray[i] == ' ') {
						lastIdx++;
						bpArray[lastIdx] = i;
						totalWidth += 5;
					} else if (charArray.length >= i + 3 && charArray[i] == '<' && charArray[i+1] == 'B' && charArray[i+2] == '>') {
						i += 2;
						lastIdx++;
						bpArray[lastIdx] = i;
						totalWidth = 0;
					} else if (charArray[i] == '|') {
						totalWidth = 0;
					} else
						totalWidth += glyphWidths[k] + 1;
				} else {
					if (charArray[i] == ' ' || charArray[i] == '|') {
						if (charArray[i] == '|') totalWidth = 0;
						lastIdx++;
						bpArray[lastIdx] = i;
					}
					if (charArray[i] == '`') charArray[i] = '\'';
					totalWidth += font.charWidth(charArray[i]);
				}
				if (totalWidth > availWidth) {
					if (font == null) {
						if (measureWidth(secondText.substring(lastIdx < 0 ? 0 : bpArray[lastIdx], i)) > availWidth - 10) {
							wrapping = false;
							textHead = new String(charArray).substring(0, i - 2);
							String text2 = new String(charArray).substring(i - 2);
							secondText = new StringBuffer().append(textHead).append("|").append(text2).toString();
							totalWidth = 0;
							break;
						}
					} else {
						int stringWidth = font.stringWidth(secondText.substring(lastIdx < 0 ? 0 : bpArray[lastIdx], i));
						if (stringWidth > availWidth - 10) {
							wrapping = false;
							textHead = new String(charArray).substring(0, i - 2);
							String text2 = new String(charArray).substring(i - 2);
							secondText = new StringBuffer().append(textHead).append("|").append(text2).toString();
							totalWidth = 0;
							break;
						}
					}
					totalWidth = 0;
					charArray[bpArray[lastIdx]] = '|';
					i = bpArray[lastIdx];
				}
				if (i == charArray.length - 1) wrapping = true;
			}
		} while (!wrapping);
		secondText = new String(charArray);
		secondLines.removeAllElements();
		for (int i = 0; i < charArray.length; i++) {
			if (charArray[i] == '|') {
				String lineText = secondText.substring(lastWrap, i);
				secondLines.addElement(lineText);
				lastWrap = i + 1;
			}
		}
		secondLines.addElement(secondText.substring(lastWrap, secondText.length()));
		secondVisibleLines = availHeight / (lineHeight + lineGap);
	}

	/**
	 * Always starts from the first line, with a pitch of lineHeight + 3 rather than lineGap.
	 */
	public final void drawSecondLines(Graphics g, int x, int y, Image image_font, int anchor, int font_pixels) {
		int yOffset = 0;
		for (int i = 0, j = 0; (i < secondLines.size()) && (j < secondVisibleLines); i++, j++) {
			String lineText = (String) secondLines.elementAt(i);
			drawText(g, image_font, lineText, x, y + yOffset, anchor, font_pixels);
			yOffset += lineHeight + 3;
		}
	}

	/**
	 * The lines are centred vertically on centerY and the horizontal position is fixed at 120.
	 * Example: 3 lines with a 12 px image start at centerY - 3 * 6 = centerY - 18.
	 */
	public final void drawSecondColumn(Graphics g, Image image_font, int centerY, int anchor, int font_pixels) {
		int lineTotal = secondLines.size();
		int glyphHeight = image_font.getHeight();
		int i = 0;
		int startY = centerY - (lineTotal * (image_font.getHeight() >> 1));
		for (int k = 0, l = 0; (k < secondLines.size()) && (l < secondVisibleLines); k++, l++) {
			String lineText = (String) secondLines.elementAt(k);
			drawText(g, image_font, lineText, 120, startY + i, anchor, font_pixels);
			// Line pitch is the image height plus 8 in screenMode 7, plus 2 when extraSpacing is
			// set, and the bare height otherwise.
			if (Screen.screenMode == 7) i += glyphHeight + 8;
			else if (midlet.gameScreen.extraSpacing) i += glyphHeight + 2;
			else i += glyphHeight;
		}
	}
}
