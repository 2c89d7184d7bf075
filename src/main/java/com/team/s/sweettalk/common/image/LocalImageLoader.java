/*
 * Maps profile-image URLs of two known forms to one of forty bundled drawables, so matching images
 * are shown without a network fetch. Every drawable is decoded into memory when the single shared
 * loader is first built. load pulls a numeric id from the URL, strips one leading zero and looks
 * it up; on a hit it hands the bitmap to the LocalImageView and returns true, otherwise it returns
 * false and leaves the view alone.
 */
package com.team.s.sweettalk.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.team.s.sweettalk.R;

import java.util.HashMap;
import java.util.Map;

public class LocalImageLoader {

    /**
     * load accepts a type but picks the same bitmap for either value.
     */
    public enum ImageTYPE {
        THUMBNAIL, NORMAL
    }

    private static LocalImageLoader instance = null;

    /**
     * Keys are "1" to "40" with no leading zeros, which is why load strips one leading zero before
     * lookup.
     */
    private Map<String, Bitmap> map = new HashMap<>();

    /**
     * The first caller's context decodes the resources; later contexts are ignored.
     */
    public static LocalImageLoader getInstance(Context context){
        if(instance == null) {
            instance = new LocalImageLoader(context);
        }
        return instance;
    }

    /**
     * Decodes all forty resources up front, so creation is costly but every later load is a plain
     * map lookup.
     */
    public LocalImageLoader(Context context) {
        map.put("1", BitmapFactory.decodeResource(context.getResources(), R.drawable.p1));
        map.put("2", BitmapFactory.decodeResource(context.getResources(), R.drawable.p2));
        map.put("3", BitmapFactory.decodeResource(context.getResources(), R.drawable.p3));
        map.put("4", BitmapFactory.decodeResource(context.getResources(), R.drawable.p4));
        map.put("5", BitmapFactory.decodeResource(context.getResources(), R.drawable.p5));
        map.put("6", BitmapFactory.decodeResource(context.getResources(), R.drawable.p6));
        map.put("7", BitmapFactory.decodeResource(context.getResources(), R.drawable.p7));
        map.put("8", BitmapFactory.decodeResource(context.getResources(), R.drawable.p8));
        map.put("9", BitmapFactory.decodeResource(context.getResources(), R.drawable.p9));
        map.put("10",BitmapFactory.decodeResource(context.getResources(), R.drawable.p10));
        map.put("11",BitmapFactory.decodeResource(context.getResources(), R.drawable.p11));
        map.put("12",BitmapFactory.decodeResource(context.getResources(), R.drawable.p12));
        map.put("13",BitmapFactory.decodeResource(context.getResources(), R.drawable.p13));
        map.put("14",BitmapFactory.decodeResource(context.getResources(), R.drawable.p14));
        map.put("15",BitmapFactory.decodeResource(context.getResources(), R.drawable.p15));
        map.put("16",BitmapFactory.decodeResource(context.getResources(), R.drawable.p16));
        map.put("17",BitmapFactory.decodeResource(context.getResources(), R.drawable.p17));
        map.put("18",BitmapFactory.decodeResource(context.getResources(), R.drawable.p18));
        map.put("19",BitmapFactory.decodeResource(context.getResources(), R.drawable.p19));
        map.put("20",BitmapFactory.decodeResource(context.getResources(), R.drawable.p20));
        map.put("21",BitmapFactory.decodeResource(context.getResources(), R.drawable.p21));
        map.put("22",BitmapFactory.decodeResource(context.getResources(), R.drawable.p22));
        map.put("23",BitmapFactory.decodeResource(context.getResources(), R.drawable.p23));
        map.put("24",BitmapFactory.decodeResource(context.getResources(), R.drawable.p24));
        map.put("25",BitmapFactory.decodeResource(context.getResources(), R.drawable.p25));
        map.put("26",BitmapFactory.decodeResource(context.getResources(), R.drawable.p26));
        map.put("27",BitmapFactory.decodeResource(context.getResources(), R.drawable.p27));
        map.put("28",BitmapFactory.decodeResource(context.getResources(), R.drawable.p28));
        map.put("29",BitmapFactory.decodeResource(context.getResources(), R.drawable.p29));
        map.put("30",BitmapFactory.decodeResource(context.getResources(), R.drawable.p30));
        map.put("31",BitmapFactory.decodeResource(context.getResources(), R.drawable.p31));
        map.put("32",BitmapFactory.decodeResource(context.getResources(), R.drawable.p32));
        map.put("33",BitmapFactory.decodeResource(context.getResources(), R.drawable.p33));
        map.put("34",BitmapFactory.decodeResource(context.getResources(), R.drawable.p34));
        map.put("35",BitmapFactory.decodeResource(context.getResources(), R.drawable.p35));
        map.put("36",BitmapFactory.decodeResource(context.getResources(), R.drawable.p36));
        map.put("37",BitmapFactory.decodeResource(context.getResources(), R.drawable.p37));
        map.put("38",BitmapFactory.decodeResource(context.getResources(), R.drawable.p38));
        map.put("39",BitmapFactory.decodeResource(context.getResources(), R.drawable.p39));
        map.put("40",BitmapFactory.decodeResource(context.getResources(), R.drawable.p40));
    }

    public boolean load(LocalImageView imageView, String url, ImageTYPE type) {
        boolean bLoadLocalImage = false;
        String id = null;
        // The id is the rest of the URL with every ".png" removed, e.g. ".../profile/R/07.png"
        // gives "07". url must be non-null.
        if (url.startsWith("https://images.example/profile/R/")) {
            id = url.substring("https://images.example/profile/R/".length()).replace(".png", "");
        } else if (url.startsWith("https://sendbird.com/main/img/profiles/profile_")) {
            // Takes exactly the next two characters, e.g. "profile_05.png" gives "05"; fewer than
            // two remaining characters make substring throw StringIndexOutOfBoundsException.
            id = url.substring("https://sendbird.com/main/img/profiles/profile_".length()).substring(0, 2);
        }
        if (id != null) {
            // Only one zero is removed: "07" becomes "7", but "007" becomes "07", which is not a
            // key.
            if (id.startsWith("0")) {
                id = id.substring(1);
            }
            Bitmap bitmap = map.get(id);
            // An id outside 1 to 40, e.g. "41", finds no bitmap and load returns false.
            if (bitmap != null) {
                imageView.setLocalImageBitmap(bitmap);
                bLoadLocalImage = true;
            }
        }
        return bLoadLocalImage;
    }

}
