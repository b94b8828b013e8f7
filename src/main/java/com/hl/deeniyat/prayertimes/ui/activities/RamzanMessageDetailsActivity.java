/*
 * Shows a single message's media full screen. When the CONTENT_TYPE extra is IMAGE, it loads the
 * URL extra as an image with Glide; otherwise it plays that URL as a video in the bundled player.
 * The player is released whenever the screen stops and prepared again when it restarts, and is
 * released once more on destroy.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import databinding.ActivityRamzanMessageDetailsBinding;

import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.belteza.mediaplayer.model.Video;
import com.hl.deeniyat.prayertimes.R;

public class RamzanMessageDetailsActivity extends AppCompatActivity {

    private ActivityRamzanMessageDetailsBinding binding;
    private String url;
    private String contentType;

    private void goBack(View v) {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_ramzan_message_details);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.app_root), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Both extras are expected from the caller; a missing CONTENT_TYPE makes the equals checks
        // here and in onRestart throw.
        contentType = getIntent().getStringExtra("CONTENT_TYPE");
        url = getIntent().getStringExtra("URL");

        // Any value other than exactly IMAGE is treated as a video.
        if (contentType.equals("IMAGE")) {

            binding.content.imageView.setVisibility(View.VISIBLE);
            binding.content.videoPlayer.setVisibility(View.GONE);

            Glide.with(this).load(url).into(binding.content.imageView);
        } else {

            binding.content.videoPlayer.setVisibility(View.VISIBLE);
            binding.content.imageView.setVisibility(View.GONE);

            // The player views are set up before a video is bound and started.
            binding.content.videoPlayer.initViews();

            Video video = new Video();
            video.setVideoLink(url);
            binding.content.videoPlayer.bindVideo(video);
            binding.content.videoPlayer.play();
        }

        binding.content.backButton.setOnClickListener(v -> {
            goBack(v);
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The player released in onStop is built again where it stopped, playing if it played.
        if (!contentType.equals("IMAGE")) {
            binding.content.videoPlayer.preparePlayer();
        }
    }

    @Override
    protected void onStop() {
        // The player is released in both onStop and onDestroy, so a normal close releases it
        // twice. onRestart sets it up again after onStop.
        binding.content.videoPlayer.releasePlayer();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        binding.content.videoPlayer.releasePlayer();
        super.onDestroy();
    }
}
