/*
 * Composites text and image layers onto a copy of a base bitmap and writes the result to a file.
 * mix makes a new bitmap the size of the base, draws the base, then draws each MixElement in list
 * order, so later elements cover earlier ones. createTextPaint builds a TextElement from a
 * TextView's current size, typeface, text and view size. getFontHeight and getFontWidth measure
 * the text's tight bounds.
 */
package com.calneren.android.utils.image.mix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.TextView;

import com.calneren.android.utils.image.ImageUtils;
import com.calneren.android.utils.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImageMixUtil {
	
	/**
	 * 图片混合
	 * @param context
	 * @param base 底图
	 * @param mixElements 需要混合的元素
	 * @param filePath 图片保存路径
	 * @return
	 */
	public static boolean mix(Context context, Bitmap base, List<MixElement> mixElements,
												String filePath)
	{
		final int w = base.getWidth() ;
		final int h =  base.getHeight() ;
		// The output is always a fresh ARGB_8888 bitmap as large as the base, so the base itself
		// is never drawn into.
		Bitmap bitmap = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(bitmap) ;
		Paint paint = new Paint();
		
		paint.setDither(true);
		paint.setFilterBitmap(true);
	
		Rect src = new Rect(0, 0, base.getWidth(), base.getHeight());
		Rect dst = new Rect(0, 0, w, h);
		// Source and destination rectangles are identical, so the base is copied pixel for pixel
		// without scaling.
		canvas.drawBitmap(base, src, dst,paint);
		
		
		// Elements that are neither TextElement nor ImageElement are skipped silently.
		for(MixElement ele : mixElements){
			if(ele instanceof TextElement){
				TextElement textEle = (TextElement)ele;
				// Each text element gets its own paint, so one element's shadow or color cannot
				// carry over to the next.
				TextPaint tPaint=new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);  
				tPaint.setAntiAlias(true);
				tPaint.setTextSize(textEle.textSize);
				tPaint.setTypeface(textEle.typeFace);
				tPaint.setColor(textEle.textColor);
				if(textEle.hasShadow){
					tPaint.setShadowLayer(textEle.shadowRadius, 
						textEle.shadowDx, textEle.shadowDy, textEle.shadowColor);
				}
				// StaticLayout wraps the text at textWidth pixels, spacing lines by textSpaceMulti
				// times the font height plus textSpaceAdd, and includes font padding.
				StaticLayout layout = new StaticLayout(textEle.text ,tPaint, textEle.textWidth, 
						textEle.align,
						textEle.textSpaceMulti , textEle.textSpaceAdd, true);
				// The translation moves the layout's origin to (translateX, translateY); restore
				// undoes it before the next element is drawn.
				canvas.save();  
	            canvas.translate(textEle.translateX, textEle.translateY);  
				layout.draw(canvas);  
				canvas.restore();
				
			}else if(ele instanceof ImageElement){
				ImageElement imgEle = (ImageElement) ele;
				// Uses the same dithering and filtering paint as the base.
				canvas.drawBitmap(imgEle.bitmap, imgEle.x, imgEle.y, paint);
			}
		}
		
		
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		try {
			// Saved at quality 100; an IOException makes mix return false, while success returns
			// true.
			ImageUtils.saveImageToSD(filePath,  bitmap, 100);
        }catch(IOException e){
        	e.printStackTrace();
        	return false;
        }finally{
        	// 只释放新建的图片,底图由调用方处理
        	if(bitmap != base ){
        		if(bitmap != null && !bitmap.isRecycled()){
        			bitmap.recycle();
        			LogUtil.e("", "mix recycle");
        		}
		    }
        }

		return true;
	}
	
	
	/**
	 * bitmap转byte,保存
	 * @param bmp
	 * @param file
	 * @throws IOException
	 */
	public static void saveBitmap(Bitmap bmp,String file) throws IOException
	{ 
		FileOutputStream out=new FileOutputStream(file);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// JPEG at quality 100 keeps no alpha channel, so transparent pixels do not survive.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			out.write(baos.toByteArray());
		} finally {
			// The stream is closed even if compress or write throws, and the exception still
			// reaches the caller.
			out.close();
		}
	}
	
    /**
     * 创建TextElement
     */
    public static TextElement createTextPaint(TextView textView, int textColor, 
			boolean hasShadow, float textSpaceMulti, 
			float x, float y)
	{
    	// Shadow radius, offsets and color stay at zero here, and align stays at its default.
    	TextElement paint = new TextElement();
    	paint.textSize = textView.getTextSize();
		paint.typeFace = textView.getTypeface();
		paint.hasShadow = hasShadow;
	
		paint.textColor = textColor;
		
		
		paint.text = textView.getText().toString();
		
		paint.translateX = x;
		paint.translateY = y;
		
		// The layout wrap width in mix comes from the view's current pixel width.
		paint.textWidth = textView.getWidth() ;
		paint.textHeight = textView.getHeight() ;
		
		paint.textSpaceMulti =  textSpaceMulti;
		paint.textSpaceAdd = 0;
		
		
		// Both measurements use the TextView's size and typeface, not the passed textColor.
		paint.fontHeight = getFontHeight(paint.text, paint.textSize, paint.typeFace);
		paint.fontWidth = getFontWidth(paint.text, paint.textSize, paint.typeFace);
	
		
		
		return paint;
		
	}
    
    /**
	 * 获取文本的高度
	 * @param text
	 * @param textSizePx
	 * @return
	 */
	public static int getFontHeight(String text, float textSizePx, Typeface type) {
		
		if(null == text || text.equals("")){
			text = "0";  // 因为getTextBounds中不能为空
		}
		Paint tPaint = new Paint();
		Rect bounds = new Rect();

		tPaint.setTextSize(textSizePx);
		tPaint.setTypeface(type);
		// getTextBounds gives the tight ink box of the glyphs, so the height is usually smaller
		// than the line height StaticLayout uses.
		tPaint.getTextBounds(text, 0, text.length(), bounds);
		return bounds.height();
	}
	
	/**
	 * 获取文本的宽度
	 * @param text
	 * @param textSizePx
	 * @return
	 */
	public static int getFontWidth(String text, float textSizePx, Typeface type) {
		
		if(null == text || text.equals("")){
			text = "0";  // 因为getTextBounds中不能为空
		}
		Paint tPaint = new Paint();
		Rect bounds = new Rect();

		tPaint.setTextSize(textSizePx);
		tPaint.setTypeface(type);
		tPaint.getTextBounds(text, 0, text.length(), bounds);
		// The width of the ink box, not the advance; an empty or null text measures "0" instead.
		return bounds.width();
	}
}
