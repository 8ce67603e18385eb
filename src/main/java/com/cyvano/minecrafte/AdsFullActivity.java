/*
 * Shows the stored full-screen ad image and, on a tap, opens the ad's link with an ACTION_VIEW
 * intent and closes itself. Both the image URL and the link come from the AdsManager singleton,
 * and the link is read only when the tap happens.
 */
package com.cyvano.minecrafte;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The house full-screen ad of the stored ads settings: its image_full; a tap opens its link.
 */
public class AdsFullActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_full);
        final AdsManager ads = AdsManager.getInstance(this);
        ImageView image = findViewById(R.id.imgBanner);
        ImageLoader.getInstance().displayImage(ads.getFullImage(), image, MyApplication.defaultImageOptions());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() removes the ad screen, so leaving the opened link goes back to the
                // screen that showed the ad.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ads.getBannerLink())));
                finish();
            }
        });
    }
}
