package bririlix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JPanel;

/*
    Class for the hint that shows the value to insert
*/
public class Tip extends JPanel {
    private int value;
    
    /*
        int value: value to insert shown in the hint
        Point point: location of the hint
    */
    Tip(int value, Point point) {
        this.value = value;
        // A one-digit value gets a 110 px wide panel and any other value 115 px; both are 20 px
        // high.
        if (value < 10) 
            setSize(new Dimension(110, 20));
        else
            setSize(new Dimension(115, 20));
        setLocation(point);
    }
    /*
        method to draw the hint
        Graphics g: element used for drawing other elements 
    */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        //color of the hint
        g.setColor(Color.ORANGE);
        // This always fills 115 px. On the 110 px panel the extra width falls outside the
        // component and is not shown.
        g.fillRect(0, 0, 115, 20);
        //string of the hint
        g.setColor(Color.BLACK);
        g.setFont(new Font("Lucida Sans", Font.PLAIN, 10));
        g.drawString("Valore da inserire : " + value, 5, 13);
    }
}
