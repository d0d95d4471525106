import java.io.IOException;

import javax.microedition.lcdui.Image;

// The bitmap font strips that Screen.loadFonts names, one array per strip size.
public final class FontStore {
    public Image[] fonts = new Image[3];        // "14px"
    public Image[] scrollFonts = new Image[8];  // "12px"
    public Image[] boxFonts = new Image[2];     // "10px"
    public Image[] gridFonts = new Image[2];    // "15px": capitals a grid cell wide
    public Image[] numberFonts = new Image[1];  // "19px"
    public Image[] strips = new Image[6];       // "theme"

    public final void load(String name, int index, int px) {
        Image image;
        try {
            image = Image.createImage("/fonts/" + name + "_" + index + ".png");
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        switch (px) {
            case 14: fonts[index] = image; break;
            case 12: scrollFonts[index] = image; break;
            case 10: boxFonts[index] = image; break;
            case 15: gridFonts[index] = image; break;
            case 19: numberFonts[index] = image; break;
            default: strips[index] = image; break;
        }
    }
}
