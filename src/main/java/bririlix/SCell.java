package bririlix;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/*
 Cell for simulation
*/
public class SCell extends Cell implements MouseListener {
    /*
        types of cell
    */
    public static final int ABACO = 0;
    public static final int UP = 1;
    public static final int RIGHT = 2;
    public static final int DOWN = 3;
    public static final int LEFT = 4;
    
    //global variables for drawing beans and sticks in the cell
    private static final int wCara = 60;
    private static final int hCara = 36;
    private static final int wFrij = 5;
    private static final int hFrij = 5;
    private static final int wPali = 65;
    private static final int hPali = 2;
    /**
     * Beans step 13 px (5 px wide plus this 8 px gap), and bean rows step 9 px (5 + 4).
     */
    private static final int distFrij = 8;    //distance between two beans
    private static final int dist = 4;        //distance between two rows of beans
    
    private int type;
    private boolean caracol;
    /**
     * The value is palito*5 + frijolito. Simulation clicks keep it in 0..9 with frijolito below 5.
     * Exercise clicks can push frijolito past 4, and paint draws the extra as full rows of five.
     */
    private int frijolito;
    private int palito;
    /**
     * These flags decide both the cyan highlight and isCliccable, with one set for simulation
     * (modality 0) and one for exercise.
     */
    private boolean sumSim;
    private boolean subSim;
    private boolean mulSim;
    private boolean divSim;
    private boolean sumExe;
    private boolean subExe;
    private boolean mulExe;
    private boolean divExe;
    
    
    /*
        int type    type of the cell (ABACO, UP, RIGHT, DOWN, LEFT)
        int row:    row of the cell
        int col:    column of the cell
        boolean sumSim:    indicates the allowing to do the sum in simulation modality
        boolean subSim:    indicates the allowing to do the subtraction in simulation modality
        boolean mulSim:    indicates the allowing to do the multiplication in simulation modality
        boolean divSim:    indicates the allowing to do the division in simulation modality
        boolean sumExe:    indicates the allowing to do the sum in exercise modality
        boolean subExe:    indicates the allowing to do the subtraction in exercise modality
        boolean mulExe:    indicates the allowing to do the multiplication in exercise modality
        boolean divExe:    indicates the allowing to do the division in exercise modality
    */
    public SCell(int type, int row, int col, boolean sumSim, boolean subSim, boolean mulSim, boolean divSim, boolean sumExe, boolean subExe, boolean mulExe, boolean divExe) {
        super(row, col);
        this.type = type;
        caracol = false;
        frijolito = 0;
        palito = 0;
        this.sumSim = sumSim;
        this.subSim = subSim;
        this.mulSim = mulSim;
        this.divSim = divSim;
        this.sumExe = sumExe;
        this.subExe = subExe;
        this.mulExe = mulExe;
        this.divExe = divExe;
        addMouseListener(this);
        update();
    }
    
    /*
        method to draw inside the cell.
        Graphics g: object used for drawing
    */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(Color.CYAN);
        //highlighting in cyan the cells that are clickable in the current modality and operation
        if (AbacoFrame.currentModality == AbacoFrame.SIM) {
            // Operations 0..3 are sum, subtraction, multiplication and division. Any other code
            // leaves the cell unhighlighted.
            switch (AbacoFrame.currentOperation) {
                case Abaco.SUM:
                    if (sumSim)
                        g.fillRect(0, 0, 70, 70);
                    break;
                case Abaco.SUB:
                    if (subSim)
                        g.fillRect(0, 0, 70, 70);
                    break;
                case Abaco.MUL:
                    if (mulSim)
                        g.fillRect(0, 0, 70, 70);
                    break;
                case Abaco.DIV:
                    if (divSim)
                        g.fillRect(0, 0, 70, 70);
                    break;
            }
        } else {
            switch (AbacoFrame.currentOperation) {
                case Abaco.SUM:
                    if (sumExe)
                        g.fillRect(0, 0, 70, 70);
                    break;
                case Abaco.SUB:
                    if (subExe)
                        g.fillRect(0, 0, 70, 70);
                    break;
                case Abaco.MUL:
                    if (mulExe)
                        g.fillRect(0, 0, 70, 70);
                    break;
                case Abaco.DIV:
                    if (divExe)
                        g.fillRect(0, 0, 70, 70);
                    break;
            }
        }
        //choosing font and color to draw the numbers of the row and column of the cell
        g.setColor(Color.BLACK);
        g.setFont(Cell.FONT);
        // col == -1 marks a row header and row == -1 a column header, so only the other index is
        // printed. Indices are shown counted down from 4.
        if (col == -1)
            g.drawString((4-row) + "", 2, 10);
        else if (row == -1)
            g.drawString((4-col) + "", 2, 10);
        else
            g.drawString((4-row) + "|" + (4-col), 2, 10);
        //drawing the snail at the center of the cell
        if (caracol) {
            int xCaracol = 5;
            int yCaracol = 17;
            g.drawOval(xCaracol, yCaracol, wCara, hCara);
            
            //drawing the lines of the shell
            g.drawArc( xCaracol+12, yCaracol+3 , 8, 30, 90, 180);
            g.drawArc( xCaracol+26, yCaracol , 8, 35, 90, 180);
            g.drawArc( xCaracol+40, yCaracol+3 , 8, 30, 90, 180);            
        } else {
            // From the top, the layout is a partial row of frijolito % 5 beans, then frijolito / 5
            // full rows of five, then one line per stick.
            int unities = frijolito%5, rowsFive = frijolito/5, rows = rowsFive+(unities>0?1:0);
            // x centres the partial row: 2 beans give (70-10-8)/2 = 26, so the beans sit at 26 and
            // 39.
            int x = (70-wFrij*unities-distFrij*(unities-1))/2;
            // Centres the whole stack vertically. With frijolito 7 and palito 1 there are 2 beans,
            // 1 row of five and 2 rows in all, so y = (70-10-4-6)/2 = 25. The full row then lands
            // at 34 and the stick at 43.
            int y = (70-hFrij*rows-dist*(rows-1)-(palito>0 ? (dist+hPali*palito+dist*(palito-1)):0))/2;
            //drawing the beans in the cell
            for(int i = 0; i < unities; i++) {
                x += (i>0?13:0);
                g.fillRect(x, y, wFrij, hFrij);
            }
            // Full rows start at x 6, so five beans span 6 to 63 px.
            x = 6;
            // The partial row's 9 px is skipped only if that row was drawn.
            y += unities>0?9:0;
            for(int j = 0; j < rowsFive; j++) {
                for (int i = 0; i < 5; i++) {
                    int xFives = x + (13*i);
                    g.fillRect(xFives, y, wFrij, hFrij);
                }
                y += 9;
            }
            //drawing the sticks in the cell
            x = 2;
            for(int i = 0; i < palito; i++) {
                g.fillRect(x, y, wPali, hPali);
                y += 6;
            }
        }
    }
    
    /*
        method that returns if there is a snail in the cell
        returns boolean: true if there is a snail in the cell
    */
    public boolean isCaracol() {
        return caracol;
    }
    
    /*
        method that returns number of beans in the cell
        returns int: number of beans in the cell
    */
    public int getFrijolito() {
        return frijolito;
    }
    
    /*
        method that returns number of sticks in the cell
        returns int: number of sticks in the cell
    */
    public int getPalito() {
        return palito;
    }
        
    /*
        method that returns value of the cell
        returns int: value of the cell
    */
    @Override
    public int getValue() {
        return palito*5 + frijolito;
    }
    
    /*
        method that resets value of the cell.
    */
    @Override
    public void reset() {
        caracol = false;
        frijolito = palito = 0;
        update();
    }
    
    /*
        method to set number of bean in the cell
        int frijolito - value of beans in the cell
    */
    public void setFrijolito(int frijolito) {
        this.frijolito = frijolito;
        // The snail is turned on whenever the value becomes 0.
        caracol = getValue() == 0;
        update();
    }
    
    /*
        method to set number of sticks in the cell
        int palito - value of sticks in the cell
    */
    public void setPalito(int palito) {
        this.palito = palito;
        caracol = getValue() == 0;
        update();
    }
    
    /*
        method to set the value of the cell
        int x - value to insert
    */
    @Override
    public void setValue(int x) {
        // x is stored as sticks of five plus the remaining beans: 8 gives 1 stick and 3 beans, and
        // 0 shows the snail.
        frijolito = x%5;
        palito = x/5;
        caracol = getValue() == 0;
        update();
    }
    
    /*
        method to add the value of the cell
        int x - value to insert
    */
    public void addValue(int x) {
        // Adds x, then carries every five beans into a stick. For 3 beans + 4, that gives 7 beans,
        // normalised to 1 more stick and 2 beans.
        frijolito += x%5;
        palito += x/5;
        palito+= frijolito/5;
        frijolito %= 5;
        caracol = getValue() == 0;
        update();
    }
    
    /*
        method that return type of cell
        returns int: type of the cell
    */
    public int getType() {
        return type;
    }
    
    /*
        method to manage the left clicks of the cell in simulation modality 
        based on value and on which cursor is selected
    */
    private void clickSim() {
        int value = getValue();
        switch (getCursor().getName()) {
            case "cross":
                caracol = false;
                frijolito = palito = 0;
                break;
            case "caracol":
                caracol = true;
                frijolito = palito = 0;
                break;
            case "frijolito":
                // Simulation keeps the value a single digit, so increments that would reach 10 are
                // ignored.
                if( value + 1 < 10) 
                    addValue(1);
                break;
            case "palito": 
                if( value + 5 < 10) 
                    addValue(5);
                break;
            case "crossMinus":
                caracol = false;
                frijolito = palito = 0;
                break;
            case "caracolMinus": 
                if (caracol)
                    caracol = false;
                break;
            case "frijolitoMinus":
                if( value - 1 >= 0) 
                    setValue(getValue() - 1);
                break;
            case "palitoMinus":
                if (palito > 0)
                    palito--;
                break;
        }
        update();
    }
    
    /*
        method to manage the left clicks of the cell in exercise modality
        according to value and on which cursor is selected.
    */
    private void clickExe() {
        switch (getCursor().getName()) {
            case "cross":
                caracol = false;
                frijolito = palito = 0;
                break;
            case "caracol":
                caracol = true;
                frijolito = palito = 0;
                break;
            // Exercise clicks change the counts directly, with no upper bound and no carry, so
            // beans and sticks stay as they were placed.
            case "frijolito":
                    frijolito++;
                break;
            case "palito": 
                    palito++;
                break;
            case "crossMinus":
                caracol = false;
                frijolito = palito = 0;
                break;
            case "caracolMinus": 
                if (caracol)
                    caracol = false;
                break;
            case "frijolitoMinus":
                if (frijolito > 0)
                    frijolito--;
                break;
            case "palitoMinus":
                if (palito > 0)
                    palito--;
                break;
        }
        update();
    }
    
    /*
        method that know if it is possible to click the cell,
        it depend on modality and selected operation
    */
    @Override
    public boolean isCliccable(int modality) {
        if (modality == AbacoFrame.SIM) {
            switch (AbacoFrame.currentOperation) {
                case Abaco.SUM:
                    return sumSim;
                case Abaco.SUB:
                    return subSim;
                case Abaco.MUL:
                    return mulSim;
                case Abaco.DIV:
                    return divSim;
            }
        } else {
            switch (AbacoFrame.currentOperation) {
                case Abaco.SUM:
                    return sumExe;
                case Abaco.SUB:
                    return subExe;
                case Abaco.MUL:
                    return mulExe;
                case Abaco.DIV:
                    return divExe;
            }
        }
        // An unknown operation code makes the cell not clickable.
        return false;
    }
    
    /*
        method that calls actions when the clicks are produced in the cell.
    */
    @Override
    public void mousePressed(MouseEvent e) {
        // Any modality other than SIM is exercise.
        if (isCliccable(AbacoFrame.currentModality))
            if (AbacoFrame.currentModality == AbacoFrame.SIM)
                clickSim();
            else
                clickExe();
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
