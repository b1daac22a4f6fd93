/*
 * Acts on a tapped row of the share type list. In unbind mode it asks cancelBind to drop the
 * platform at row 0 or 1. Otherwise it builds a Bundle of title, platform key, content, place and
 * place_id, starts ShareActivity with it, and finishes this screen.
 */
package com.norlanix.mmg.st.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class SelectShareTypeItemClickListener implements AdapterView.OnItemClickListener {

	final SelectShareTypeActivity activity;
	
	SelectShareTypeItemClickListener(SelectShareTypeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap past the adapter's count, or one made before an adapter exists, does nothing.
		if (activity.shareAdapter != null
				&& position < activity.shareAdapter.getCount()) {
			activity.shareAdapter.getItem(position);
			
			// unbind the selected account
			if ("unbind".equals(activity.target))
			{
				if (0 == position)
				{
					SelectShareTypeActivity.cancelBind(activity, SelectShareTypeActivity.oauthPlatforms[0]);
				}
				else if (1 == position)
				{
					SelectShareTypeActivity.cancelBind(activity, SelectShareTypeActivity.oauthPlatforms[1]);			
				}					
			}
			else
			{
				// pack data
				Bundle bundle = new Bundle();
				if (0 == position)
				{
					bundle.putString("title", SelectShareTypeActivity.oauthPlatformNames[0]+ "分享");
					bundle.putString("third_party", SelectShareTypeActivity.oauthPlatforms[0]);
					
					// When place is "site" the content passes through unchanged; for any other
					// place a fixed prefix is put in front of it.
					if ("site".equals(activity.place))	{ bundle.putString("content", activity.content); }
					else { bundle.putString("content", "我在 @示例商城 " + activity.content); }
				}
				else if (1 == position)
				{
					bundle.putString("title", SelectShareTypeActivity.oauthPlatformNames[1] + "分享");
					bundle.putString("third_party", SelectShareTypeActivity.oauthPlatforms[1]);
					
					if ("site".equals(activity.place))	{ bundle.putString("content", activity.content); }
					else { bundle.putString("content", "我在 @exampleshop " + activity.content); }
				}
				// Rows past 1 reach this point without title, third_party or content. Place and
				// place_id are still set, and ShareActivity still starts.
				bundle.putString("place", activity.place);
				bundle.putString("place_id", activity.placeId);
				
				Intent intent = new Intent(activity, ShareActivity.class);
				intent.putExtras(bundle);
				activity.startActivity(intent);
				activity.finish();
			}
		}
	}
}
