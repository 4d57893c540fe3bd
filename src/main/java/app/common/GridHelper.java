/*
 * Places its widgets in a grid of rows and columns on top of LayoutHelper. computeDimensions
 * derives rowCount and columnCount from the requested counts and widgetCount, and
 * allocateOccupancy marks every cell free; the constructors run both in that order. measure
 * creates or resizes a set of box widgets, one per row or column (as many as the larger count),
 * and adds them to the parent RootWidgetGroup. applyConstraints needs those boxes, so it must run
 * after measure: it chains the boxes vertically as rows and horizontally as columns, then pins
 * each widget between the boxes of its row and column. nextFree is the shared row-major cursor
 * over cells.
 */
package app.common;

import java.util.Arrays;
import java.util.HashSet;

public class GridHelper extends LayoutHelper {

    /**
     * Effective grid size used for layout, written only by computeDimensions.
     */
    public int rowCount;
    public int columnCount;
    /**
     * Requested counts; zero means the count is derived, and the two-argument constructor replaces
     * values above 50 with 3.
     */
    public int requestedRows;
    public int requestedColumns;
    /**
     * occupied[row][col] is true while the cell is still free; allocateOccupancy sets every entry
     * true and placement sets the taken cell false.
     */
    public boolean[][] occupied;
    /**
     * One row of four entries per widget, each reset to -1 by allocateOccupancy.
     */
    public int[][] placements;
    /**
     * Index of the next cell to probe in row-major order, where position = row * columnCount +
     * col.
     */
    public int nextFree = 0;
    /**
     * Widgets whose stringId is in this set get no cell and do not use one up.
     */
    public final HashSet<String> skipIds = new HashSet<>();
    /**
     * Box i acts as the box for row i and for column i at the same time.
     */
    public LayoutWidget[] cells;
    public RootWidgetGroup layout;

    /**
     * Clears the vertical anchors and sets weights[1] to -1 so a box can be reconnected
     * vertically; the horizontal counterpart is done inline in applyConstraints.
     */
    public static void resetConstraints(LayoutWidget widget) {
        widget.weights[1] = -1.0F;
        Anchor top = widget.top;
        top.clear();
        Anchor bottom = widget.bottom;
        bottom.clear();
        Anchor baseline = widget.baseline;
        baseline.clear();
    }

    @Override
    public final void measure(int l, int t, int r, int b) {
        // The parent must be a RootWidgetGroup, or this cast throws ClassCastException.
        this.layout = (RootWidgetGroup) this.parent;
        boolean reset = false;
        // Boxes are only created or resized when both counts are at least 1; otherwise the
        // existing cells array is used as it is, so it must already exist.
        if (this.rowCount >= 1 && this.columnCount >= 1) {
            reset = true;
        }
        LayoutWidget widget;
        int placeholder;
        int index;
        if (reset) {
            this.nextFree = 0;
            // One box widget per row or column, whichever count is larger.
            placeholder = Math.max(this.rowCount, this.columnCount);
            // Example: 3 rows and 4 columns give 4 boxes; boxes 0 to 2 serve as rows and boxes 0
            // to 3 as columns.
            LayoutWidget[] cells = this.cells;
            if (cells == null) {
                this.cells = new LayoutWidget[placeholder];

                for (index = 0; index < this.cells.length; ++index) {
                    widget = new LayoutWidget();
                    widget.dimensionBehaviors[1] = widget.dimensionBehaviors[0] = LayoutWidget.SizeBehavior.MATCH_CONSTRAINT;
                    // Each box gets an id string taken from its hashCode.
                    widget.stringId = String.valueOf(widget.hashCode());
                    this.cells[index] = widget;
                }
            } else if (placeholder != cells.length) {
                // Existing boxes keep their indices; new boxes are created only for indices past
                // the old length.
                LayoutWidget[] resized = new LayoutWidget[placeholder];

                for (index = 0; index < placeholder; ++index) {
                    if (index < this.cells.length) {
                        resized[index] = this.cells[index];
                    } else {
                        widget = new LayoutWidget();
                        widget.dimensionBehaviors[1] = widget.dimensionBehaviors[0] = LayoutWidget.SizeBehavior.MATCH_CONSTRAINT;
                        widget.stringId = String.valueOf(widget.hashCode());
                        resized[index] = widget;
                    }
                }

                // When shrinking, each surplus box from the new length up to the old length is
                // removed from the layout's children and reset; for example going from 5 boxes to
                // 3 removes boxes 3 and 4.
                while (placeholder < this.cells.length) {
                    widget = this.cells[placeholder];
                    this.layout.children.remove(widget);
                    widget.reset();
                    ++placeholder;
                }
                this.cells = resized;
            }
        }

        WidgetGroup container = this.layout;

        for (index = 0; index < this.cells.length; ++index) {
            widget = this.cells[index];

            container.add(widget);
        }
    }

    /**
     * Reuses the arrays when placements has widgetCount rows and occupied is rowCount by
     * columnCount, and allocates new ones otherwise; either way every cell ends up free, every
     * placement -1 and nextFree 0.
     */
    public final void allocateOccupancy() {
        boolean reuse = false;
        if (this.placements != null) {
            if (this.placements.length == this.widgetCount && this.occupied != null && this.occupied.length == this.rowCount && this.occupied[0].length == this.columnCount) {
                reuse = true;
            }
        }

        if (!reuse) {
            this.occupied = new boolean[this.rowCount][this.columnCount];
            boolean[][] grid = this.occupied;
            int i = 0;

            for (int n = grid.length; i < n; ++i) {
                boolean[] row = grid[i];
                Arrays.fill(row, true);
            }

            // With no widgets, placements is not allocated and keeps its previous value.
            if (this.widgetCount > 0) {
                this.placements = new int[this.widgetCount][4];
                int[][] slots = this.placements;
                i = 0;

                for (int n = slots.length; i < n; ++i) {
                    int[] slot = slots[i];
                    Arrays.fill(slot, -1);
                }
            }
        }

        int i;
        // Reuse path clears the existing arrays in place instead of allocating.
        if (reuse) {
            for (i = 0; i < this.occupied.length; ++i) {
                for (int j = 0; j < this.occupied[0].length; ++j) {
                    this.occupied[i][j] = true;
                }
            }

            for (i = 0; i < this.placements.length; ++i) {
                for (int j = 0; j < this.placements[0].length; ++j) {
                    this.placements[i][j] = -1;
                }
            }
        }

        this.nextFree = 0;
    }

    /**
     * Example: with only 3 columns requested and 7 widgets, rows are (7 + 2) / 3 = 3; with nothing
     * requested and 7 widgets, rows are (int)(2.65 + 1.5) = 4 and columns (7 + 3) / 4 = 2; with 0
     * widgets this gives 1 row and 0 columns.
     */
    public final void computeDimensions() {
        if (this.requestedRows != 0 && this.requestedColumns != 0) {
            this.rowCount = this.requestedRows;
            this.columnCount = this.requestedColumns;
        } else if (this.requestedColumns > 0) {
            this.columnCount = this.requestedColumns;
            this.rowCount = (this.widgetCount + this.columnCount - 1) / this.columnCount;
        } else if (this.requestedRows > 0) {
            this.rowCount = this.requestedRows;
            this.columnCount = (this.widgetCount + this.rowCount - 1) / this.rowCount;
        } else {
            this.rowCount = (int) (Math.sqrt((double) this.widgetCount) + 1.5F);
            this.columnCount = (this.widgetCount + this.rowCount - 1) / this.rowCount;
        }

    }

    @Override
    public final void applyConstraints(ConstraintSystem measurer, boolean isVertical) {
        // The base constraints are applied before the boxes and widgets are connected.
        super.applyConstraints(measurer, isVertical);
        // Number of boxes, the larger of the two grid dimensions.
        int count = Math.max(this.rowCount, this.columnCount);
        LayoutWidget first = this.cells[0];
        int index;
        // Chain the row boxes vertically between this helper's top and bottom.
        if (this.rowCount != 1) {
            for (index = 0; index < this.rowCount; ++index) {
                LayoutWidget row = this.cells[index];
                resetConstraints(row);
                Anchor bottom = row.bottom;
                Anchor top = row.top;
                if (index > 0) {
                    // Each top links to the previous box's bottom and each bottom to the next
                    // box's top, forming a two-way chain; the first and last boxes link to the
                    // helper's own top and bottom.
                    top.connect(this.cells[index - 1].bottom, 0);
                } else {
                    top.connect(this.top, 0);
                }

                if (index < this.rowCount - 1) {
                    bottom.connect(this.cells[index + 1].top, 0);
                } else {
                    bottom.connect(this.bottom, 0);
                }

                if (index > 0) {
                    top.margin = (int) 0.0F;
                }
            }

            // Boxes past rowCount exist only when there are more columns than rows; they span the
            // helper's full height so they still have vertical constraints, as box 3 does with 3
            // rows and 4 columns.
            for (index = this.rowCount; index < count; ++index) {
                LayoutWidget row = this.cells[index];
                resetConstraints(row);
                row.top.connect(this.top, 0);
                row.bottom.connect(this.bottom, 0);
            }
        } else {
            // With a single row, box 0 alone is stretched over the full height.
            resetConstraints(first);
            first.top.connect(this.top, 0);
            first.bottom.connect(this.bottom, 0);
        }

        // Chain the column boxes horizontally between this helper's left and right.
        count = Math.max(this.rowCount, this.columnCount);
        first = this.cells[0];
        if (this.columnCount != 1) {
            for (index = 0; index < this.columnCount; ++index) {
                LayoutWidget column = this.cells[index];
                Anchor right = column.right;
                Anchor left = column.left;
                // Same reset as resetConstraints, but for weights[0] and the left and right
                // anchors.
                column.weights[0] = -1.0F;
                left.clear();
                right.clear();
                if (index > 0) {
                    left.connect(this.cells[index - 1].right, 0);
                } else {
                    left.connect(this.left, 0);
                }

                if (index < this.columnCount - 1) {
                    right.connect(this.cells[index + 1].left, 0);
                } else {
                    right.connect(this.right, 0);
                }

                if (index > 0) {
                    left.margin = (int) 0.0F;
                }
            }

            // Boxes past columnCount exist only when there are more rows than columns; they span
            // the helper's full width.
            for (index = this.columnCount; index < count; ++index) {
                LayoutWidget column = this.cells[index];
                Anchor right = column.right;
                Anchor left = column.left;
                column.weights[0] = -1.0F;
                left.clear();
                right.clear();
                left.connect(this.left, 0);
                right.connect(this.right, 0);
            }
        } else {
            Anchor right = first.right;
            Anchor left = first.left;
            first.weights[0] = -1.0F;
            left.clear();
            right.clear();
            left.connect(this.left, 0);
            right.connect(this.right, 0);
        }

        // Place each widget not listed in skipIds into the next free cell, row by row.
        for (index = 0; index < this.widgetCount; ++index) {
            String id = this.widgets[index].stringId;
            if (!this.skipIds.contains(id)) {
                boolean free = false;
                int position = 0;

                // Advances nextFree past taken cells until a free one is found or the grid runs
                // out; nextFree always moves beyond the probed cell, so the next widget starts
                // after it. Example: with 3 columns, position 4 is row 1, column 1.
                while (!free) {
                    position = this.nextFree;
                    // Once every position is used, the widget and all later ones get no cell
                    // because the method returns.
                    if (position >= this.rowCount * this.columnCount) {
                        position = -1;
                        break;
                    }

                    int row = position / this.columnCount;
                    int col = position % this.columnCount;
                    if (this.occupied[row][col]) {
                        this.occupied[row][col] = false;
                        free = true;
                    }

                    this.nextFree = position + 1;
                }

                int row = position / this.columnCount;
                int col = position % this.columnCount;
                if (position == -1) {
                    return;
                }

                LayoutWidget widget = this.widgets[index];
                // Left and right follow column box col and top and bottom follow row box row, so
                // the widget fills the intersection of the two boxes.
                widget.left.connect(this.cells[col].left, 0);
                widget.top.connect(this.cells[row].top, 0);
                widget.right.connect(this.cells[col].right, 0);
                widget.bottom.connect(this.cells[row].bottom, 0);
            }
        }

    }

    /**
     * Both requested counts stay 0, so the size comes from the square-root branch using
     * widgetCount as it stands at construction.
     */
    public GridHelper() {
        this.computeDimensions();
        this.allocateOccupancy();
    }

    public GridHelper(int rows, int columns) {
        this.requestedRows = rows;
        this.requestedColumns = columns;
        // Example: a request of 60 rows becomes 3 rows.
        if (this.requestedRows > 50) {
            this.requestedRows = 3;
        }

        if (this.requestedColumns > 50) {
            this.requestedColumns = 3;
        }

        this.computeDimensions();
        this.allocateOccupancy();
    }
}
