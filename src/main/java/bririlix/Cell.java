package bririlix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/*
    Base class of the 70 x 70 cells of the abacus (SCell and DCell)
*/
public abstract class Cell extends JPanel {
    //font of the labels drawn in the corner of the cell
    public static Font FONT = new Font("Lucida Sans", Font.PLAIN, 10);

    protected int row;
    protected int col;

    /*
        int row:    row of the cell
        int col:    column of the cell
    */
    public Cell(int row, int col) {
        this.row = row;
        this.col = col;
        Dimension dim = new Dimension(70, 70);
        setPreferredSize(dim);
        setMinimumSize(dim);
        setMaximumSize(dim);
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }

    /*
        method that redraws the cell after a change of its pieces
    */
    public void update() {
        repaint();
    }

    public abstract int getValue();

    public abstract void setValue(int x);

    public abstract void reset();

    public abstract boolean isCliccable(int modality);
}
