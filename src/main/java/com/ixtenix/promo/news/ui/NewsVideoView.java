/*
 * Holds the state a video news page needs in public fields and forwards play and pause requests to
 * the player.
 */
package com.ixtenix.promo.news.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import news.NewsHolderListener;

/**
 * Player view of a video news page. The page holder sets it up: the cached video path, the player,
 * the sound button and the preferences that keep the sound choice.
 */
public class NewsVideoView extends PlayerView {

    /**
     * Public fields that none of the constructors set.
     */
    public String videoUrl;

    public NewsHolderListener listener;

    public SharedPreferences preferences;

    public AppCompatImageView soundButton;

    public ExoPlayer player;

    public NewsVideoView(Context context) {
        super(context);
    }

    public NewsVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts or pauses playback; does nothing before the player is set up.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        // Until player is assigned, the request is dropped, not remembered, so playback must be
        // requested again once a player is set.
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }
}
