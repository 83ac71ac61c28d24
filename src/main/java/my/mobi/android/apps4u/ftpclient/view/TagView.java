package my.mobi.android.apps4u.ftpclient.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * A title made of tags: each tag's text in white on its colour, the tags joined by a separator.
 */
public class TagView extends TextView {

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTags(List<Tag> tags, String separator) {
		SpannableStringBuilder text = new SpannableStringBuilder();
		for (Tag tag : tags) {
			if (text.length() > 0) {
				text.append(separator);
			}
			int start = text.length();
			text.append(tag.text);
			text.setSpan(new BackgroundColorSpan(tag.color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.setSpan(new ForegroundColorSpan(Color.WHITE), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(text);
	}

	public static class Tag {
		final String text;
		final int color;

		public Tag(String text, int color) {
			this.text = text;
			this.color = color;
		}
	}
}
