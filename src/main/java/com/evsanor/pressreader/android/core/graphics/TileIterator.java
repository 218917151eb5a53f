/*
 * Walks a visible range's tiles row by row, left to right, keeping the position in the range's own
 * row and column fields, so all its iterators share it.
 */
package com.evsanor.pressreader.android.core.graphics;

import java.util.Iterator;

final class TileIterator implements Iterator<PageCellManager.Tile> {

	final PageCellManager.VisibleTileRange visibleRange;

	TileIterator(PageCellManager.VisibleTileRange visibleTileRange) {
		visibleRange = visibleTileRange;
	}

	public PageCellManager.Tile next() {
		PageCellManager.Tile tile = visibleRange.manager.tiles[visibleRange.row][visibleRange.column];
		visibleRange.column++;
		// With columns 2 to 5, returning column 4 wraps to column 2 of the next row.
		if (visibleRange.column == visibleRange.lastColumn) {
			visibleRange.column = visibleRange.firstColumn;
			visibleRange.row++;
		}
		return tile;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	public boolean hasNext() {
		return visibleRange.row < visibleRange.lastRow && visibleRange.column < visibleRange.lastColumn;
	}
}
