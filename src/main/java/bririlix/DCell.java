package bririlix;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/*
    class for the rectangles that are used in the superior abacus.
    Class that overide cell
 */
public class DCell extends Cell implements MouseListener{
    
    //global variable for drawing the beans and sticks in the cell
    //semi-> height and width of the rectangle in the cell where lies a symbol
    private static final int semi = 35;
    private static final int wCara = 30;
    private static final int hCara = 18;
    private static final int wFrij = 4;
    private static final int hFrij = 4;
    private static final int wPali = 30;
    private static final int hPali = 2;
    private static final int dist = 3; //distance between two beans
    
    /**
     * Each triangle holds one digit as palito*5 + frijolito, the upper one the tens and the lower
     * one the units, so a cell with normal digits holds 0..99.
     */
    private int upFrijolito;
    private int upPalito;
    /**
     * When true, the lower triangle is drawn as a snail instead of its beans and stick. The lower
     * setters and setValue turn it on exactly when the units value is 0.
     */
    private boolean caracol = false;
    private int downFrijolito = 0;
    private int downPalito= 0;
    private int diagonalDown;
    private int diagonalUp;
    
    
    /*
        int row:    row of the cell
        int col:    column of the cell
        int diagonalUp:    number shown in the upper corner (-1 for none)
        int diagonalDown:    number shown in the lower corner (-1 for none)
    */
    public DCell(int row, int col, int diagonalUp, int diagonalDown){
        super(row, col);
        upFrijolito = 0;
        upPalito = 0;
        this.diagonalDown = diagonalDown;
        this.diagonalUp = diagonalUp;
        addMouseListener(this);
        update();
    }
    
    /*
        int row:    row of the cell
        int col:    column of the cell
    */
    public DCell(int row, int col){
        this(row, col, -1, -1);
    }
    
    /*
        method to draw inside the cell.
        Graphics g: object used for drawing
    */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        //initializing and choosing font
        g.setFont(Cell.FONT);
        
        //drawing in exercise modality
        if (AbacoFrame.currentModality == AbacoFrame.EXE) {
            g.setColor(Color.CYAN);
            g.fillRect(0, 0, 70, 70);
            g.setColor(Color.BLACK);
            // Indices are shown counted down from 4, so row 0 is labelled 4 and row 4 is labelled
            // 0.
            g.drawString((4-row) + "|" + (4-col), 2, 10);
        } 
        //drawing in simulation modality
        else {
            g.setColor(Color.BLACK);
            if (diagonalUp != -1)
                g.drawString("" + diagonalUp, 2, 10);
            if (diagonalDown != -1)
                g.drawString("" + diagonalDown, 64, 68);
        }
        //draws the diognal
        g.drawLine(70, 0, 0, 70);
        
        //draws the beans and stick in the upper triangle
        int x = (semi-wFrij*upFrijolito-dist*(upFrijolito-1))/2;
        // x centres n beans, each 4 px wide and 7 px apart, in the left 35 px. For n=3,
        // (35-12-6)/2 = 8, so the beans sit at 8, 15 and 22. The row moves up 2 px when a stick
        // follows it.
        int y = 15-(upPalito>0?2:0);
        for(int i = 0; i < upFrijolito; i++) {
            x += i>0?7:0;
            g.fillRect(x, y, wFrij, hFrij);
        }
        if (upPalito > 0) {
            x = 2;
            // The stick goes 7 px below the bean row, or takes that row's place when there are no
            // beans.
            y += upFrijolito > 0 ? 7:0;
            g.fillRect(x, y, wPali, hPali);
        }
        //draws the snail in the lower triangle
        if (caracol) {
            // A 30x18 box at (37,43) has x + y above 70, so the snail stays inside the lower-right
            // triangle.
            int xCaracol = 37;
            int yCaracol = 43;
            g.drawOval(xCaracol, yCaracol, wCara, hCara);
            
            g.drawArc(xCaracol+6, yCaracol+1 , 8, 16, 90, 180);
            g.drawArc(xCaracol+13, yCaracol , 8, 18, 90, 180);
            g.drawArc(xCaracol+20, yCaracol+1 , 8, 15, 85, 180);            
        } 
        //draws the beans and stick in the lower triangle
        else {
            // This uses the same centring as the upper row, shifted 35 px right. For 2 beans, 35 +
            // (35-8-3)/2 = 47.
            x = semi+(semi-wFrij*downFrijolito-dist*(downFrijolito-1))/2;
            y = 50-(downPalito>0?4:0);
            for(int i = 0; i < downFrijolito; i++) {
                x += i>0?7:0;
                g.fillRect(x, y, wFrij, hFrij);
            }
            if (downPalito > 0) {
                x = 37;
                y += downFrijolito>0?7:0;
                g.fillRect(x, y, wPali, hPali);
            }
        }
    }
    
    /*
        method that returns number of beans in lower triangle
        returns int: number of beans in lower triangle
    */
    public int getDownFrijolito() {
        return downFrijolito;
    }
    
    /*
        method that returns number of sticks in lower triangle
        returns int: number of sticks in lower triangle
    */
    public int getDownPalito() {
        return downPalito;
    }
    
    /*
        method that returns number of beans in upper triangle
        returns int: number of beans in upper triangle
    */
    public int getUpFrijolito() {
        return upFrijolito;
    }
    
    /*
        method that returns number of sticks in upper triangle
        returns int: number of sticks in upper triangle
    */
    public int getUpPalito() {
        return upPalito;
    }
    
    /*
        method that returns value of rectangle
        returns int: value of rectangle
    */
    @Override
    public int getValue() {
        // The upper digit is the tens: up 3 and down 7 give 37.
        return getUpValue()*10 + getDownValue();
    }
    
    /*
        method - getDownValue() - that returns value of lower triangle
        returns int: value of lower triangle
    */
    public int getDownValue(){
        return downPalito*5 + downFrijolito;
    }
    
    /*
        method - getUpValue() - that returns value of upper triangle
        returns int: value of upper triangle
    */
    public int getUpValue() {
        return upPalito*5 + upFrijolito;
    }
    
    /*
        method that resets value of cell.
    */
    @Override
    public void reset() {
        caracol = false;
        downFrijolito = downPalito = upFrijolito = upPalito = 0;
        update();
    }
    
    /*
        method to set number of bean in lower triangle
        int downFrijolito - value of beans in lower triangle
    */
    public void setDownFrijolito(int downFrijolito) {
        this.downFrijolito = downFrijolito;
        caracol = getDownValue() == 0;
        update();
    }
    
    /*
        method to set number of sticks in lower triangle
        int downPalito - value of sticks in lower triangle
    */
    public void setDownPalito(int downPalito) {
        this.downPalito = downPalito;
        caracol = getDownValue() == 0;
        update();
    }
    
    /*
        method to set number of beans in upper triangle
        int upFrijolito - value of beans in upper triangle
    */
    public void setUpFrijolito(int upFrijolito) {
        this.upFrijolito = upFrijolito;
        update();
    }
    
    /*
        method to set number of sticks in upper triangle
        int upPalito - value of sticks in upper triangle
    */
    public void setUpPalito(int upPalito) {
        this.upPalito = upPalito;
        update();
    }
    
    /*
        method to set the value of the cell
        int x - value to insert
    */
    @Override
    public void setValue(int x) {
        // Splits x into two digits, each stored as sticks of five plus beans. For 37 that is up 3
        // beans, down 1 stick and 2 beans. Only 0..99 gives two digits in 0..9 each.
        int deca = x/10;
        int unities = x%10;
        upFrijolito = deca%5;
        upPalito = deca/5;
        downFrijolito = unities%5;
        downPalito = unities/5;
        caracol = getDownValue() == 0;
        update();
    }
    
    /*
        method to manage the clicks on the lower triangle of the cell
        based on value and on which cursor is selected
    */
    public void clickDown() {
        int value = getValue();
        // The action depends on the cursor name, and names not listed here do nothing.
        switch (getCursor().getName()) {
            case "cross":
                caracol = false;
                downFrijolito = downPalito = 0;
                break;
            case "caracol":
                caracol = true;
                downFrijolito = downPalito = 0;
                break;
            case "frijolito":
                caracol = false;
                // Adding to the whole value lets the units carry into the tens: 19 + 1 gives 20,
                // and setValue then turns the snail on. The bound keeps the value below 100.
                if( value + 1 < 100)
                    setValue(value + 1);
                break;
            case "palito": 
                caracol = false;
                if( value + 5 < 100)
                    setValue(value + 5);
                break;
            case "crossMinus":
                caracol = false;
                downFrijolito = downPalito = 0;
                break;
            case "caracolMinus": 
                if (caracol)
                    caracol = false;
                break;
            case "frijolitoMinus":
                // Subtracting from the whole value borrows from the tens, so 20 - 1 gives 19.
                if( value - 1 >= 0)
                    setValue(value - 1);
                break;
            case "palitoMinus":
                // Removes one lower stick without changing the upper digit or the snail flag.
                if (downPalito > 0)
                    downPalito--;
                break;
        }
    }
    
    /*
        method to manage the clicks on the upper triangle of the cell
        based on value and on which cursor is selected
    */
    public void clickUp(){
        int value = getValue();
        switch (getCursor().getName()) {
            case "cross":
                upFrijolito = upPalito = 0;
                break;
            case "frijolito":
                // Upper clicks step by 10 for a bean or 50 for a stick, so the units digit stays
                // as it is. 37 + 50 gives 87, while 50 + 50 is refused.
                if( value + 10 < 100)
                    setValue(value + 10);
                break;
            case "palito": 
                if( value + 50 < 100)
                    setValue(value + 50);
                break;
            case "crossMinus":
                upFrijolito = upPalito = 0;
                break;
            case "frijolitoMinus":
                if( getValue() - 10 >= 0)
                    setValue(value - 10);
                break;
            case "palitoMinus":
                if (upPalito > 0)
                    upPalito--;
                break;
        }
    }
    
    /*
        method to know if its possible to click the cell
        modality     
    */
    @Override
    public boolean isCliccable(int modality) {
        // A cell is clickable only when the given modality is the current one, and mousePressed
        // asks only about modality 1.
        return modality == AbacoFrame.currentModality;
    }
    
    /*
        method that manage the clicks on the cell produced by the mouse 
    */
    @Override
    public void mousePressed(MouseEvent e) {
        if (isCliccable(AbacoFrame.EXE)) {
            // The diagonal runs from (70,0) to (0,70), so x + y > 70 is the lower-right triangle.
            // Points on the line count as upper.
            if (e.getX() + e.getY() > 70) { // lower triangle
                clickDown();
            } else {                        // upper triangle
                clickUp();
            }
            update();
        }
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {}
    
    @Override
    public void mouseReleased(MouseEvent e) {}
    
    @Override
    public void mouseEntered(MouseEvent e) {}
    
    @Override
    public void mouseExited(MouseEvent e) {}
}
