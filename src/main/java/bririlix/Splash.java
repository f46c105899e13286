package bririlix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/*
  Panel that shows the logo image (SPLASH)
*/
public class Splash extends JPanel {
    ImageIcon image;
    Dimension dim;      //dimension of the logo JPanel
    
    /*
        string name: name of the logo image
        Dimension dim: dimension of the subpanel
    */
    Splash(String name, Dimension dim) {
        // The path resolves relative to this class's package, so the file must be name + ".png" in
        // an images folder beside the class.
        image = new ImageIcon(getClass().getResource("images/"+name+".png"));
        this.dim = dim;
        setSize(dim);
        // The panel is not opaque, so only the image is painted, with cyan behind its transparent
        // pixels.
        setOpaque(false);
    }
    
    /*
        method to draw the logo
        Graphics g: element used for drawing other elements 
    */
    @Override
    public void paintComponent(Graphics g) {
        // The logo is centred in dim, then moved 25 px left and 20 px up.
        super.paintComponent(g);
        //drawing the logo of abacus 
        g.drawImage(image.getImage(), (dim.width-image.getIconWidth())/2-25, (dim.height-image.getIconHeight())/2-20, Color.CYAN, this);
    }
}
