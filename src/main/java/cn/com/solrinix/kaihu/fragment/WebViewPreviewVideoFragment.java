/*
 * Plays back a just-recorded video in a loop and lets the user confirm it, reporting the outcome
 * through an OnPreviewVideoFinishListener. The host sets the file path, the recording length and
 * the listener before the fragment resumes. onResume then checks the file and the length, and
 * either starts looping playback or reports the clip as rejected at once. Tapping the confirm area
 * pauses playback and reports the path as accepted, while onPause only pauses the player.
 */
package cn.com.solrinix.kaihu.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.com.solrinix.kaihu.listener.OnPreviewVideoFinishListener;
import cn.com.solrinix.kaihu.b.LogUtil2;
import cn.com.solrinix.sdk.kaihu.R;

import java.io.File;

public class WebViewPreviewVideoFragment extends Fragment {

    private Context mContext ;

    private View view ;

    private RelativeLayout choosePage ;

    private VideoView videoView ;

    private LinearLayout confirm;

    private TextView confirmIcon;

    private OnPreviewVideoFinishListener onPreviewVideoFinish ;

    //录制视频绝对路径
    private String videoAbsolutePath = null ;


    /**
     * Length of the recording in milliseconds as set by the host; 0 means it was never set, which
     * skips the too-short toast but still reports failure.
     */
    private long recordTime = 0 ;

    private long minRecordTime = 3 * 1000 ;//预览视频最小时间是3秒

    private MediaPlayer mp ;

    private View.OnClickListener confirmOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // With no listener registered the tap does nothing and playback keeps running.
            if (onPreviewVideoFinish != null) {
                //暂停视频播放
                videoView.pause();
                onPreviewVideoFinish.onPreviewVideoFinish(videoAbsolutePath,true);

            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.ax_fragment_previewvideo,null);

        mContext = this.getActivity() ;

        choosePage = (RelativeLayout) view.findViewById(R.id.choosePage);

        videoView = (VideoView) view.findViewById(R.id.videoView);

        confirm = (LinearLayout) view.findViewById(R.id.confirm);

        confirmIcon = (TextView) view.findViewById(R.id.confirmIcon);

        confirm.setOnClickListener(confirmOnClickListener);

        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/axiconfont.ttf");

        confirmIcon.setTypeface(typeFace);

        confirmIcon.setText(R.string.confirmRecorderVideo);

        return view ;
    }

    private void setVideoView() {

        File f = new File(videoAbsolutePath);



        // Playback needs an existing file strictly longer than the minimum: with 3000 ms as the
        // minimum, 3500 ms plays, 2000 ms shows the toast and reports failure, and exactly 3000 ms
        // or a missing file reports failure without the toast.
        if (f.exists() && recordTime > minRecordTime) {

            videoView.setVideoPath(videoAbsolutePath);

            videoView.start();

            videoView.requestFocus();

        } else if (f.exists() && recordTime < minRecordTime && recordTime!=0) {

            Toast.makeText(mContext,"录制时间过短",Toast.LENGTH_SHORT).show();

            onPreviewVideoFinish.onPreviewVideoFinish(videoAbsolutePath,false);

        } else {

            onPreviewVideoFinish.onPreviewVideoFinish(videoAbsolutePath,false);

        }

        // Restarting the player on completion makes the preview loop until paused; the listener is
        // attached even when the clip was rejected.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                mp = mediaPlayer;

                mediaPlayer.start();
            }
        });
    }


    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;

        LogUtil2.b("ogj","recordTime=="+this.recordTime);
    }

    public void setVideoAbsolutePath(String videoAbsolutePath) {
        this.videoAbsolutePath = videoAbsolutePath;
    }

    @Override
    public void onPause() {
        super.onPause();

        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to the fragment re-checks the file and starts
        // playback from the path again.
        setVideoView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setOnPreviewVideoFinish(OnPreviewVideoFinishListener onPreviewVideoFinish) {
        this.onPreviewVideoFinish = onPreviewVideoFinish;
    }


}
