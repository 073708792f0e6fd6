/*
 * Shows a list of music entries in a BaseAdapter, each row with a name, an author and a cover
 * loaded by Glide. Rows reuse inflated views through a ViewHolder stored in the view's tag. One
 * MediaPlayer field is shared by all rows. Tapping a row's play icon releases the current player
 * and starts a preview of that row's URL.
 */
package com.tencent.qcloud.xiaoshipin.common.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.xiaoshipin.common.bean.TCMusicBean;

import java.io.IOException;
import java.util.List;

public class TCMusicAdapter extends BaseAdapter {

    private List<TCMusicBean> musicList;
    private Context mContext;
    /**
     * Shared by all rows and replaced on every play tap. It is null before the first tap and after
     * a failed setup.
     */
    private MediaPlayer mMediaPlayer;
    public TCMusicAdapter(Context context, List<TCMusicBean> musicList) {
        this.mContext = context;
        this.musicList = musicList;
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when no recycled view is passed in. Otherwise the holder
        // stored with setTag is reused, and only the data below is rebound.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ugsv_item_music,null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.music_name);
            viewHolder.author = (TextView) convertView.findViewById(R.id.music_author);
            viewHolder.iv_music_play =  convertView.findViewById(R.id.iv_music_play);
            viewHolder.iv_music_cover = convertView.findViewById(R.id.iv_music_cover);
            viewHolder.tv_use = convertView.findViewById(R.id.tv_use);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final TCMusicBean bean = musicList.get(position);
        viewHolder.name.setText(bean.getName());
        viewHolder.author.setText(bean.getAuthor());
        // Glide loads the cover asynchronously into the possibly reused ImageView.
        Glide.with(mContext).load(bean.getCover_url()).into(viewHolder.iv_music_cover);
        viewHolder.iv_music_play.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                bean.getUrl();
                // Each tap releases the previous MediaPlayer, then prepares a new one for the
                // entry's URL asynchronously and starts it once prepared.
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                }
                mMediaPlayer = new MediaPlayer();
                try {
                    // setDataSource can throw IOException, IllegalArgumentException or
                    // SecurityException, and the catch below handles all three.
                    mMediaPlayer.setDataSource(mContext, Uri.parse(bean.getUrl()));
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                        }
                    });
                    // Preparation runs asynchronously and the listener above starts playback once
                    // the player is ready, so the click handler returns without waiting.
                    mMediaPlayer.prepareAsync();
                } catch (IOException | IllegalArgumentException | SecurityException e) {
                    // On a setup failure the new player is released and the field is cleared, so
                    // the next tap's null check skips the release.
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
        });
        viewHolder.tv_use.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    private class ViewHolder{
        TextView name;
        TextView author;
        //图标
        ImageView imageView;
        ImageView iv_music_play;
        ImageView iv_music_cover;
        TextView tv_use;
    }
}
