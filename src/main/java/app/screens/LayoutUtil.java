/*
 * Positions AndEngine texts and shapes inside rectangular bands and attaches them, and also
 * formats millisecond times. The attach helpers create a text at x, y, shift it with
 * alignHorizontally and alignVertically, and then attach it to the scene's last child or to a
 * given entity. The ChangeableText variants return the text so callers can change and realign it
 * later.
 */
package app.screens;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class LayoutUtil {
	public static Text attachTextToScene(Scene scene, String str, Font font, 
			float height, float centerX, float y) {
		Text text = new Text(0, 0, font, str);
		// centerX 240 and a 100-wide text give x 190. The text is centred vertically in the band
		// that starts at y.
		text.setPosition(centerX - (text.getWidth() / 2.0f), 
				y + (height / 2.0f) - (text.getHeight() / 2.0f));
		
		// The scene needs at least one child, the top layer, which receives the text.
		IEntity lastChild = scene.getLastChild();
		lastChild.attachChild(text);
	    
		return text;
	}

	public static Text attachTextAligned(Scene scene, String str, Font font, 
			float height, float width, float x, float y, HorizontalAlign align) {
		Text text = new Text(x, y, font, str);
		
		alignHorizontally(text, x, width, align);
		alignVertically(text, y, height);
		
		IEntity lastChild = scene.getLastChild();
		lastChild.attachChild(text);
	    
		return text;
	}
	
	public static void attachTextToEntity(Entity entity, String str, Font font, 
			float height, float width, float x, float y, HorizontalAlign align) {
		Text text = new Text(x, y, font, str);
		
		alignHorizontally(text, x, width, align);
		alignVertically(text, y, height);
		
		entity.attachChild(text);
	}
	
	/**
	 * LEFT, or any other value, leaves the x set at construction. With x 0, width 480 and a
	 * 100-wide shape, CENTER gives x 190 and RIGHT gives 380.
	 */
	public static void alignHorizontally(Shape shape, float x, float width, HorizontalAlign align) {
		if (align == HorizontalAlign.RIGHT) {
			shape.setPosition(x + width - shape.getWidth(), shape.getY());
		} else if (align == HorizontalAlign.CENTER) {
			shape.setPosition(x + width / 2.0f - shape.getWidth() / 2.0f, shape.getY());
		}
	}
	
	/**
	 * Uses the scaled height, so a scaled shape still centres: topY 100, band 60 and scaled height
	 * 20 give y 120.
	 */
	public static void alignVertically(Shape shape, float topY, float height) {
		shape.setPosition(shape.getX(), topY + height / 2.0f - shape.getHeightScaled() / 2.0f);
	}
	
	/**
	 * Here x is the centre point, not the band's left edge.
	 */
	public static void centerText(float x, float y, float height, ChangeableText text) {
		text.setPosition(x - text.getWidth() / 2.0f, 
				y + height / 2.0f - text.getHeight() / 2.0f);
	}
	
	public static ChangeableText createCenteredTextOnScene(String str, int maxCharacterCount, 
			Font font, float x, float y, float height, float width, 
			HorizontalAlign align, Scene scene) {
		
		ChangeableText text = new ChangeableText(x, y, font, str, maxCharacterCount);
		
		// Each call keeps the other axis, so running the vertical alignment first does not change
		// the result.
		alignVertically(text, y, height);
	    alignHorizontally(text, x, width, align);
	    
	    IEntity lastChild = scene.getLastChild();
		lastChild.attachChild(text);
	    
		return text;
	}
	
	public static ChangeableText createCenteredTextOnEntity(String str, int maxCharacterCount,
			Font font, float x, float y, float height, float width, 
			HorizontalAlign align, IEntity entity) {
		
		ChangeableText text = new ChangeableText(x, y, font, str, maxCharacterCount);
	    
		alignVertically(text, y, height);
	    alignHorizontally(text, x, width, align);
	    
		entity.attachChild(text);
	    
		return text;
	}
	
	/**
	 * 125500 ms gives 125.5 s, so minute 2 and second 5, printed as 02:05. Minutes above 99 print
	 * with more digits.
	 */
	public static String formatTime(Long milliseconds) {
        double totalSeconds = milliseconds * 0.001;
        int second = (int)totalSeconds;
        
        int minute = second / 60;
        second = second % 60;

        // Zero or negative input prints a dash. Input of 1 to 999 ms passes this check and prints
        // 00:00, because the fraction is dropped.
        if (totalSeconds > 0) {
            return String.format("%02d:%02d", minute, second);
        } else {
            return "-";
        }
	}
}
