// Stand-in for the X5 document reader view (com.tencent.smtt.sdk.TbsReaderView): the served X5 SDK no longer carries a
// working reader (its class throws "Current SDK not support TbsReaderView"), and the reader core is a whole engine. This
// plain view opens what it can show without one: text files as text and images as pictures; preOpen refuses the rest.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    public boolean preOpen(String ext, boolean unused) {
        return isText(ext) || isImage(ext);
    }

    public void openFile(Bundle bundle) {
        String path = bundle.getString("filePath");
        String ext = path.substring(path.lastIndexOf('.') + 1);
        if (isImage(ext)) {
            ImageView image = new ImageView(getContext());
            image.setImageBitmap(BitmapFactory.decodeFile(path));
            addView(image);
            return;
        }
        TextView text = new TextView(getContext());
        try {
            text.setText(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            text.setText(e.toString());
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(text);
        addView(scroll);
    }

    public void onStop() {
        removeAllViews();
    }

    private static boolean isText(String ext) {
        return ext.equalsIgnoreCase("txt");
    }

    private static boolean isImage(String ext) {
        return ext.matches("(?i)jpe?g|png|bmp|gif|webp");
    }
}
