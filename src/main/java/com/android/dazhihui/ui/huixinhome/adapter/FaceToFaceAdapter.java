/*
 * Shows a list of users from FaceToFaceVo results, each row with an avatar and a name. The list is
 * held by reference in a public field, and rows recycle their views through a ViewHolder kept in
 * the view's tag.
 */
package com.android.dazhihui.ui.huixinhome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.huixinhome.model.FaceToFaceVo;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;

import java.util.List;

public class FaceToFaceAdapter extends BaseAdapter {
    public List<FaceToFaceVo.DataBean.ResultBean> mFaceToFaceList;
    private Context context;

    public FaceToFaceAdapter(Context context, List<FaceToFaceVo.DataBean.ResultBean> list) {
        this.context = context;
        this.mFaceToFaceList = list;
    }

    public int getCount() {
        return mFaceToFaceList == null ? 0 : mFaceToFaceList.size();
    }

    /**
     * Returns null for a null or empty list; otherwise an out-of-range position throws from
     * List.get.
     */
    public FaceToFaceVo.DataBean.ResultBean getItem(int position) {
        if (mFaceToFaceList == null || mFaceToFaceList.size() == 0) return null;
        return mFaceToFaceList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.face_to_face_item, parent, false);
            mViewHolder.header = convertView.findViewById(R.id.header);
            mViewHolder.name = convertView.findViewById(R.id.name);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        FaceToFaceVo.DataBean.ResultBean user = getItem(position);
        String nickName = user.getNick();
        // The account stands in as the name when the nick is empty or null.
        if (TextUtils.isEmpty(nickName)) nickName = user.getAccount();

        mViewHolder.name.setText(nickName);

        // The avatar URL comes from the account's header id formatted into
        // NetworkConfig.headerUrlFormat, and nim_avatar_default is passed as the fallback image.
        String headerId = UserManager.getInstance().getHeaderId(user.getAccount());
        String url = String.format(NetworkConfig.headerUrlFormat, headerId);
        ImageLoaderManager.getInstance().displayImage(url, mViewHolder.header, R.drawable.nim_avatar_default);

        return convertView;
    }

    /**
     * Holds the avatar and name views, found once per inflated row.
     */
    class ViewHolder {
        private ImageView header;
        private TextView name;
    }
}
