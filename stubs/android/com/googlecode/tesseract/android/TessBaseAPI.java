// Stand-in for tess-two's OCR API (com.googlecode.tesseract.android.TessBaseAPI), whose native
// libraries cannot run here: it hands the picture to tess4j (net.sourceforge.tess4j), which calls the
// system's tesseract with the language data from dataPath/tessdata, or else Debian's.
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.TesseractException;

import java.awt.image.BufferedImage;
import java.io.File;

public class TessBaseAPI {

	private static final String DEBIAN_TESSDATA = "/usr/share/tesseract-ocr/5/tessdata";

	private Tesseract tesseract;
	private BufferedImage image;

	public TessBaseAPI() {
	}

	/**
	 * dataPath is the folder that holds "tessdata"; language is e.g. "eng" (or "eng+chi_sim").
	 * Returns false when neither dataPath/tessdata nor Debian's folder has the language's data.
	 */
	public boolean init(String dataPath, String language) {
		String tessdata = new File(dataPath, "tessdata").getPath();
		if (!hasLanguage(tessdata, language)) {
			tessdata = DEBIAN_TESSDATA;
			if (!hasLanguage(tessdata, language)) {
				return false;
			}
		}
		tesseract = new Tesseract();
		tesseract.setDatapath(tessdata);
		tesseract.setLanguage(language);
		return true;
	}

	private static boolean hasLanguage(String tessdata, String language) {
		for (String part : language.split("\\+")) {
			if (!new File(tessdata, part + ".traineddata").isFile()) {
				return false;
			}
		}
		return true;
	}

	/** Takes the bitmap's pixels; transparent parts count as white paper. */
	public void setImage(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int alpha = pixels[i] >>> 24;
			int rgb = 0;
			for (int shift = 0; shift <= 16; shift += 8) {
				int c = (pixels[i] >> shift) & 0xff;
				rgb |= ((c * alpha + 255 * (255 - alpha)) / 255) << shift;
			}
			pixels[i] = rgb;
		}
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, width, height, pixels, 0, width);
	}

	/** The text read from the image (as tesseract gives it, lines ending in '\n'); "" when OCR fails. */
	public String getUTF8Text() {
		try {
			return tesseract.doOCR(image);
		} catch (TesseractException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Forgets the image. */
	public void clear() {
		image = null;
	}

	/** Releases the engine; init must be called again before further use. */
	public void end() {
		tesseract = null;
		image = null;
	}
}
