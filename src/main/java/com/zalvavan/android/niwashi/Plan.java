/*
 * A serializable garden plan: the base area, the cameras with their photos and perspectives, and
 * the placed parts. draw_photo is transient and area.draw_px is rebuilt by init or updateView, so
 * one of them must run, with area already set, before drawing. getCPlot turns a touched pixel into
 * a plan point.
 */
package com.zalvavan.android.niwashi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import com.drew.imaging.ImageProcessingException;
import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.MetadataException;
import com.drew.metadata.Tag;
import com.drew.metadata.exif.ExifSubIFDDirectory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class Plan implements Serializable {
	private final static long serialVersionUID = 1L;
	public final static String TEMPFILE = "temp5963.nws";
	
	public BaseArea area = null;
	public ArrayList<Camera> cameras;
	public ArrayList<Parts> items;
	public String fileName = "";
	public transient Rect draw_photo;
	public boolean isEdit = false;
	
	public Plan() {
		items = new ArrayList<>();
		cameras = new ArrayList<>();
		// Camera 1 starts with eye (500,-420,150), no turn or tilt, and 61.93 degrees on a 400x300
		// plane.
		PerspectiveEx psp = new PerspectiveEx(new Plot(500,-420,150),0,0,61.93,400,300);
		cameras.add(new Camera(1,psp));
	}
	
	public void init(Context context,CanvasPanel plan,CanvasPanel photo) {
		area.draw_px = new RectEx(plan.left, plan.top, plan.left+plan.width, plan.top+plan.height);
		draw_photo = new Rect(photo.left, photo.top, photo.left+photo.width, photo.top+photo.height);
		area.init();
		area.setScale(BaseArea.TYPE_NONE);
		for(Camera cl:cameras) {cl.getBitmap();}
		// Parts share the eye Plot of camera 1, so moving that eye moves theirs too.
		Parts.EYE_PLOT = getCamera(1).pspex.eye_pnt;
		for(Parts prt:items) {
			prt.setKind(context,photo.width/3,photo.width/3);
		}
	}
	
	public void setSaveCache() {
		for(Camera cl:cameras) {cl.setBitmap();}
	}
	
	public void clearSaveCache() {
		for(Camera cl:cameras) {cl.photoArray = null;}
	}
	
	public void updateView(CanvasPanel plan,CanvasPanel photo) {
		area.draw_px = new RectEx(plan.left, plan.top, plan.left+plan.width, plan.top+plan.height);
		draw_photo = new Rect(photo.left, photo.top, photo.left+photo.width, photo.top+photo.height);
		area.setScale(BaseArea.TYPE_NONE);
	}
	
	public Camera getCamera(int cnum) {
		int ret = -1;
		// Cameras are found by id, not index. Null comes back when the list is null, is shorter
		// than cnum, or has no such id.
		if(cameras != null && cameras.size() >= cnum) {
			for(int i=0;i<cameras.size();i++) {
				if(cameras.get(i).id == cnum) {ret = i;break;}
			}
		}
		return(ret==-1?null:cameras.get(ret));
	}
	
	/**
	 * Decodes in two passes: the first reads only the bounds, the second subsamples, and the
	 * result is scaled to size wide with the same aspect. For example, 4000x3000 at size 1000
	 * gives scale 4 and a 1000x750 bitmap.
	 */
	public boolean setPhoto(int position,Context context,Uri uri,int size) {
		boolean ret = true;
    	try {
		    InputStream in = context.getContentResolver().openInputStream(uri);
		    BitmapFactory.Options op = new BitmapFactory.Options();
	        op.inJustDecodeBounds = true;
	        Bitmap bmp = BitmapFactory.decodeStream(in,null,op);
	        int image_width = op.outWidth;
	        int image_height = op.outHeight;
	        float aspect = (float)image_height/(float)image_width;
	        int scale = 1;
	        // This is integer division: 2500 wide at size 1000 gives scale 2.
	        if(op.outWidth > size) {scale = (op.outWidth / size);}
	        in.close();
	        in = context.getContentResolver().openInputStream(uri);
	        op.inJustDecodeBounds = false;
	        op.inSampleSize = scale;
	        bmp = BitmapFactory.decodeStream(in,null,op);
	        // Not an image: the camera keeps its photo.
	        if(bmp == null) {in.close(); return false;}
	        bmp = Bitmap.createScaledBitmap(bmp,size,(int)(size*aspect),true);
			// position is a camera id, and getCamera returns null for an unknown one.
			getCamera(position).photo = bmp;
			// The perspective is rebuilt from the full image size, so a 3000x4000 photo gets 61.93
			// degrees vertically and 46.45 across.
			getCamera(position).pspex = new PerspectiveEx(new Plot(500,-420,150),0,0,61.93,image_width,image_height);
			Log.v("Niwashi","scale:"+scale);
			in.close();
			
			// The EXIF part only logs the tags and the 35 mm equivalent focal length; neither
			// feeds the perspective.
			String buffer = Utl.getUriPath(context,uri);
	       	File fl = new File(buffer);
	        Metadata metadata = JpegMetadataReader.readMetadata(fl);
	        ExifSubIFDDirectory directory =
	                metadata.getFirstDirectoryOfType(ExifSubIFDDirectory.class);
	        if(directory != null) {
	        	for(Tag tag:directory.getTags()) {
	        		Log.v("Niwashi",tag.getTagName()+":"+tag.getTagType()+":"+tag.toString());
	        	}
	        	// getInt throws MetadataException when the tag is absent, which reaches the catch
	        	// below with ret still true.
	        	int fmm = directory.getInt(ExifSubIFDDirectory.TAG_35MM_FILM_EQUIV_FOCAL_LENGTH);
	        	Log.v("Niwashi",fmm+"mm");
	        }
	        
		} catch(FileNotFoundException fnf) {
			// FileNotFoundException is caught before its parent IOException. Either returns false,
			// even when raised by the EXIF read after the photo and perspective were already
			// replaced.
			fnf.printStackTrace();
			Log.v("Niwashi",fnf.toString());
			ret = false;
		} catch (ImageProcessingException e) {
			// Not a JPEG: the photo is set, only its EXIF is not read.
			e.printStackTrace();
			Log.v("Niwashi",e.toString());
		} catch(MetadataException me){
			Log.v("Niwashi",me.toString());
		}catch(IOException ie){
			ie.printStackTrace();
			ret = false;
		}
		return(ret);
	}

	public Plot getCPlot(int mode,int cid,Rect view,Plot point) {
		Plot ret = new Plot();

		// In photo view the pixel is taken as a ground point seen by camera cid; otherwise the
		// area maps the plan pixel.
		if(mode == Main.MODE_VIEW_PHOTO) {
			ret = getCamera(cid).pspex.getViewPnt(view,point);
		} else {
			ret = area.getCPlot(point.x,point.y);
		}
		return(ret);
	}
	
}
