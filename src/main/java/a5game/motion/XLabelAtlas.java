/*
 * Bitmap-font label. A strip texture is cut into total_char_count glyphs of equal width. Each
 * character maps to glyph index (char - startChar), and the glyphs are drawn side by side into a
 * new bitmap that becomes the sprite's texture. setString re-renders only when the text changes,
 * and setTexture cuts the glyphs again from a new strip.
 */
package a5game.motion;

import a5game.common.XTextureCache;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class XLabelAtlas extends a5game.motion.XSprite {
	private String text = "";
	private int total_char_count;
	private float char_width;						//每个字符的宽度
	private float char_height;						//每个字符的高度
	
	private Bitmap[] chars_tex = null;
	private int startChar = 0;
	
	public XLabelAtlas(int StartChar, String resourceName, String text, int total_char_count){
		
		Bitmap texData = XTextureCache.getInstance().getBitmap(resourceName);
		this.total_char_count = total_char_count;
		this.text = text;
		// A 200-pixel strip holding 10 glyphs gives 20 pixels per glyph; createBitmapArr truncates
		// the width to an int.
		this.char_width = (float)texData.getWidth() / this.total_char_count;
		this.char_height = texData.getHeight();
		this.startChar = StartChar;
		
		this.createBitmapArr(texData, this.total_char_count);
		this.freshTexture();
	}

	protected void createBitmapArr(Bitmap texData, int total_char_count){
		this.chars_tex = new Bitmap[total_char_count];
		for(int i = 0; i < total_char_count; i++){
			this.chars_tex[i] = Bitmap.createBitmap(texData, (int)this.char_width * i, 0, (int)this.char_width, (int)this.char_height);
		}
	}
	
	protected void freshTexture(){
		// The width is at least 1, so an empty string still yields a valid bitmap.
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, (int)(this.text.length() * this.char_width)), (int)this.char_height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		int j = 0;
		for(int i = 0; i < this.text.length(); i++){
			char c1 = this.text.charAt(i);
			int id = c1 - this.startChar;
			// Characters outside the glyph range are skipped without leaving a gap, because j
			// advances only on drawn glyphs; the bitmap then keeps empty space at its right end.
			if(id >= this.chars_tex.length || id < 0)
				continue;
			c.drawBitmap(this.chars_tex[id], j * this.char_width, 0, null);
			j++;
		}
		// Calls the base setTexture, because this class's override would cut the glyphs again.
		super.setTexture(bmp);
	}
	
	public void setString(String new_str){
		if(!new_str.equals(this.text)){
			this.text = new_str;
			this.freshTexture();
		}
		
	}
	
	@Override
	public void setTexture(Bitmap texData){
		this.char_width = (float)texData.getWidth() / this.total_char_count;
		this.char_height = texData.getHeight();
		this.createBitmapArr(texData, this.total_char_count);
		this.freshTexture();
	}
}
