/*
 * Holds two icons, loaded from images/<name>.png and images/<name>Minus.png relative to this
 * class, and turns each into a custom cursor with the same hotspot. Callers read the two cursors
 * through the getters and flip the shown icon with switchIcon.
 */
package bririlix;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class CursorButton extends JButton {
    // pulsanti che possono cambiare aspetto e cursore insieme
    private ImageIcon firstIcon;
    private ImageIcon secondIcon;
    private Cursor firstCursor;
    private Cursor secondCursor;
    
    /**
     * Both images must be found as resources next to this class; point is the cursor hotspot in
     * image pixels.
     */
    CursorButton(String name, Point point) {
        // inizializza il primo cursore
        this.firstIcon = new ImageIcon(this.getClass().getResource("images/" + name + ".png"));
        this.firstCursor = Toolkit.getDefaultToolkit().createCustomCursor(this.firstIcon.getImage(), point, name);
        
        // inizializza il secondo cursore
        this.secondIcon = new ImageIcon(this.getClass().getResource("images/" + name + "Minus.png"));
        this.secondCursor = Toolkit.getDefaultToolkit().createCustomCursor(this.secondIcon.getImage(), point, name + "Minus");
        
        setIcon(this.firstIcon);
        
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
        
        setPreferredSize(new Dimension(40, 40));
        
        // il CursorButton non puo' ricevere il focus
        setFocusable(false);
    }
    
    public Cursor getFirstCursor() {
        return this.firstCursor;
    }
    
    public Cursor getSecondCursor() {
        return this.secondCursor;
    }
    
    /**
     * The check is by reference, so any icon other than firstIcon, including one set from outside,
     * flips back to firstIcon.
     */
    public void switchIcon() {
        if (getIcon() == this.firstIcon)
            setIcon(this.secondIcon);
        else
            setIcon(this.firstIcon);
    }
}
