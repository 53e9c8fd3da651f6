package com.elnorix.Ganpati.Wallpaper.Hd;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing around each cell of a grid: half of it on every side, so that neighbours stand the whole
 * spacing apart.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration
{
	private final int halfSpacing;

	/**
	 * @param spacing the spacing between cells, in dp
	 */
	public ItemSpacingDecoration ( Context context, float spacing )
	{
		halfSpacing = Math.round(spacing * context.getResources().getDisplayMetrics().density / 2);
	}

	@Override public void getItemOffsets ( Rect outRect, View view, RecyclerView parent, RecyclerView.State state )
	{
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
