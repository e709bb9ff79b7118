package com.garlevio.android.voicestorm.sharepost;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ObservableBoolean;

import binding.ChannelItemBinding;

import com.garlevio.android.voicestorm.channel.ChannelFormatter;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;

/**
 * Backs one row in the channel list: the user channel plus an observable selection flag that the
 * layout binds to.
 */
public class ChannelHolder
{
	private ShareViewFragment fragment;
	public DsApiUserChannel channel;
	public ObservableBoolean selected = new ObservableBoolean();

	public View rootView;

	ChannelHolder(ShareViewFragment parentFragment, ViewGroup parent, DsApiUserChannel channel)
	{
		fragment = parentFragment;
		this.channel = channel;
		// Every channel starts selected until updateSelected is called.
		selected.set(true);

		ChannelItemBinding binding =
				ChannelItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

		binding.setChannelHolder(this);

		rootView = binding.getRoot();
	}

	/**
	 * For a new post the provider argument is ignored. Otherwise a channel is selected only when
	 * its provider matches, ignoring case.
	 */
	private boolean matchesProvider(String newProvider)
	{
		if (fragment.isNewPost())
		{
			// for a new post, only internal channels are selected.
			return !ChannelFormatter.isExternalProvider(channel.provider);
		}
		else
		{
			return channel.provider.equalsIgnoreCase(newProvider);
		}
	}

	public boolean getSelected()
	{
		return selected.get();
	}

	public void onChannelClick(View view)
	{
		fragment.onClickChannelList();
	}

	/**
	 * Updates the selected field based on the given string (intended to be a Channel provider value).
	 * @param provider String
	 * @return boolean - the updated state of the "selected" field.
	 */
	public boolean updateSelected(String provider)
	{
		boolean match = matchesProvider(provider);
		selected.set(match);
		return selected.get();
	}

	@Override
	public String toString()
	{
		// channel.getStatus() must not be null here.
		return "ChannelHolder{" + channel.provider + ", " + channel.getStatus().name() + "}";
	}
}
