/*
 * Opens the Umeng share panel for the current book. Each click fetches the social service under
 * the fixed key "BookdetailsActivity". It sets share text containing bookName and an image built
 * from the site address plus shareUrl, then limits the panel before opening it.
 */
package cn.zalbevex.activity;

import android.view.View;

import com.umeng.common.Log;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

final class ShareClickListener implements View.OnClickListener {
    final BookdetailsActivity activity;

    ShareClickListener(BookdetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
		Log.LOG = true;
		final UMSocialService controller = UMServiceFactory.getUMSocialService(
				"BookdetailsActivity", RequestType.SOCIAL);
		controller
				.setShareContent("#"
						+ activity.bookName
						+ "#连载中,数字漫画精致体验，尽在#书乐园#猛戳地址：http://wap.comicapp.example");
		controller.setShareImage(new UMImage(activity, "http://www.comicapp.example" + activity.shareUrl));

		// Sina and Tencent are named as platforms and mail and SMS are turned off. The two WX
		// entries are added through supportWXPlatform and supportWXCirclePlatform.
		final SocializeConfig config = controller.getConfig();
		config.setPlatforms(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
		config.setShareMail(false);
		config.setShareSms(false);
		controller.getConfig().supportWXPlatform(activity, "YOUR_WX_APP_ID",
				"http://wap.comicapp.example");
		controller.getConfig().supportWXCirclePlatform(activity,
				"YOUR_WX_APP_ID", "http://wap.comicapp.example");
		controller.openShare(activity, false);
    }
}
