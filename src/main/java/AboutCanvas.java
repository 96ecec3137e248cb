import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Display information about the application.
 */
public final class AboutCanvas
        extends Canvas {
	
	/**
	 * Image used for painting
	 */
	Image logo;
	
	Font font;

    public AboutCanvas() {
		super();
		
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		try {
			logo = Image.createImage("/img/dev_mobile.png");
		} catch (IOException e) {
			logo = null;
		}
	}

    public final void paint(Graphics graphics) {
        int w = getWidth();
        int h = getHeight();
        int y = 0;

        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, w, h);
        graphics.setColor(0x000000);
        
        // Centers the text line plus the logo vertically. The 4-pixel gap below the text is not
        // counted in the height. Without a logo only the text is drawn.
        y = (h - ((logo == null ? 0 : logo.getHeight()) + font.getHeight())) / 2;

        graphics.setFont(font);
        graphics.drawString("Developed by", w / 2, y, Graphics.HCENTER | Graphics.TOP);
        y += font.getHeight() + 4;
        
        if (logo != null) {
            graphics.drawImage(logo, w / 2, y, Graphics.HCENTER | Graphics.TOP);
            y += logo.getHeight();
        }
        


	}
	
}
