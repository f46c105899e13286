package bririlix;

/**
 * Digit cells are indexed 0 to 3 from thousands to units, so index 3 always has weight 1. The step
 * methods expect steps 0, 1, 2... in order, because each step works on the cells the previous one
 * left.
 */
public class Abaco {
    public static final int SUM = 0;
    public static final int SUB = 1;
    public static final int MUL = 2;
    public static final int DIV = 3;

    // matrice dell'abaco per addizione e sottrazione
    protected SCell[][] SMatrix;

    // matrice dell'abaco per moltiplicazione e divisione
    protected DCell[][] DMatrix;

    // SCell usate come operandi
    protected SCell[] up;
    protected SCell[] right;

    // SCell usate come campi del risultato
    protected SCell[] down;
    protected SCell[] left;

    // stringa con il messaggio che dice cosa viene fatto
    protected String str = "";

    Abaco() {
        // alloco gli array
        this.SMatrix = new SCell[4][4];
        this.DMatrix = new DCell[4][4];
        
        this.up = new SCell[4];
        this.right = new SCell[4];
        this.down = new SCell[4];
        this.left = new SCell[4];

        // istanzio gli operandi
        for (int i = 0; i < 4; i++) {
            this.up[i] = new SCell(SCell.UP, -1, i, false, false, true, false, false, false, false, true);
            this.right[i] = new SCell(SCell.RIGHT, i, -1, false, false, true, true, false, false, false, false);
            this.down[i] = new SCell(SCell.DOWN, -1, i, false, false, false, true, true, true, true, false);
            this.left[i] = new SCell(SCell.LEFT, i, -1, false, false, false, false, i == 3, false, true, false);
        }

        // istanzio matrice dell'abaco
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 4; j++)
                this.SMatrix[i][j] = new SCell(SCell.ABACO, i, j, i < 3, i < 2, false, false, i > 2, i == 0, false, i + j > 2);

        // istanzio la matrice dell'abaco per moltiplicazione e divisione
        int number = 8;
        // Arguments are evaluated left to right. The left column gets 8, 7, 6, 5 from top to
        // bottom as third argument, and the bottom row gets 4, 3, 2, 1 from left to right as
        // fourth. Cell [3][0] takes both 5 and 4, and -1 marks no label. These match the diagonal
        // numbers in mul's messages.
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 4; j++)
                if (j == 0)
                    if (i == 3)
                        DMatrix[i][j] = new DCell(i, j, number--, number--);
                    else
                        DMatrix[i][j] = new DCell(i, j, number--, -1);
                else
                    if (i == 3)
                        DMatrix[i][j] = new DCell(i, j, -1, number--);
                    else
                        DMatrix[i][j] = new DCell(i, j);
    }
    
    /**
     * Weighted sum, so a cell holding more than 9 still counts at its place value: cells 0,4,9,13
     * give 503. The += casts the double from Math.pow back to int.
     */
    public int getRow(int row) {
        // calcola il valore sulla riga dell'abaco
        int x = 0;

        for (int i = 0; i < 4; i++)
            x += SMatrix[row][i].getValue() * Math.pow(10, 3 - i);
 
        return x;
    }

    /**
     * Same weighting down a column: row 3 is units and row 0 is thousands.
     */
    public int getColumn(int col) {
        // calcola il valore sulla colonna dell'abaco
        int x = 0;

        for (int i = 0; i < 4; i++)
            x += SMatrix[i][col].getValue() * Math.pow(10, 3 - i);
          
        return x;
    }
    
    public int getValueOf(SCell[] cells) {
        // calcola il valore dell'array di SCell
        int x = 0;

        for (int i = 0; i < 4; i++)
            x += cells[i].getValue() * Math.pow(10, 3 - i);
      
        return x;
    }
    
    /**
     * left holds the digits above 9999: left 0,0,0,1 and down 2,3,4,5 give 12345. The largest
     * value, 99,999,999, still fits in an int.
     */
    public int getResult() {
        // calcola il valore del risultato
        return getValueOf(left) * 10000 + getValueOf(down);
    }
    
    /**
     * Counts cells, not positions. Callers start at index 4 minus this count, which assumes the
     * occupied cells sit together at the right.
     */
    public int getOccupiedCells(SCell[] cells) {
        // calcola il numero di celle occupate nell'array di SCell
        int x = 0;

        for (int i = 0; i < 4; i++)
            if (cells[i].getValue() > 0 || cells[i].isCaracol())
                x++;

        return x;
    }

    public void resetRow(int row) {
        for (int i = 0; i < 4; i++)
            SMatrix[row][i].reset();
    }

    public void resetColumn(int col) {
        for (int i = 0; i < 4; i++)
            SMatrix[i][col].reset();
    }

    public void resetOperand(SCell[] cells) {
        for (int i = 0; i < 4; i++)
            cells[i].reset();
    }
    
    public void resetSMatrix() {
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 4; j++)
                SMatrix[i][j].reset();
    }
    
    public void resetDMatrix() {
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 4; j++)
                DMatrix[i][j].reset();
    }
    
    public void reset() {
        // resetta tutti i campi
        resetOperand(up);
        resetOperand(right);
        resetOperand(down);
        resetOperand(left);
        resetSMatrix();
        resetDMatrix();
    }

    /**
     * Digits are right-aligned and only the last four are kept: 57 gives 0,0,5,7 and 12345 gives
     * 2,3,4,5. The row is cleared first, so a shorter value leaves zeros on the left.
     */
    public void setRow(int row, int value) {
        // setta le celle della riga con le cifre del valore fornito
        resetRow(row);

        String val = Integer.toString(value);

        for (int i = 3, j = val.length() - 1; i >= 0 && j >= 0; i--, j--)
            SMatrix[row][i].setValue(val.charAt(j) - '0');
    }

    public void setColumn(int col, int value) {
        // setta le celle della colonna con le cifre del valore fornito
        resetColumn(col);

        String val = Integer.toString(value);

        for (int i = 3, j = val.length() - 1; i >= 0 && j >= 0; i--, j--)
            SMatrix[i][col].setValue(val.charAt(j) - '0');
    }

    public void setOperand(SCell[] cells, int value) {
        // setta le celle dell'operando con le cifre del valore fornito
        resetOperand(cells);

        String val = Integer.toString(value);

        for (int i = 3, j = val.length() - 1; i >= 0 && j >= 0; i--, j--)
            cells[i].setValue(val.charAt(j) - '0');
    }
    
    /**
     * down[col] may already hold the carry from the column to its right, so it is added before
     * splitting. With single digits in rows 0 to 2, a row 3 cell holds at most 27 and the carry is
     * at most 2: 24 + 1 = 25 leaves 5 and carries 2.
     */
    private void sumCol(int col) {
        // somma la cella della riga 3 dell'abaco nel risultato, riportando la decina
        int value = SMatrix[3][col].getValue() + down[col].getValue();
        int u = value % 10;
        int d = value / 10;
        down[col].setValue(u);
        
        int cell = 4 - col;
        str = "Si inseriscono gli oggetti della cella 1|" + cell + " nella cella " + cell + " del risultato in basso.";

        // The carry overwrites rather than adds. The next cell is still empty because steps go
        // from units to thousands after step 0 cleared down and left. A carry out of the thousands
        // lands in left[3], the 10000s place.
        if (d > 0)
            if (col > 0) {
                // inserisco nell'altro campo down
                down[col - 1].setValue(d);
                str = "Si convertono gli elementi della cella 1|" + cell + " e si inseriscono nella cella " + cell + " e " + (cell + 1) + " del risultato in basso.";
            } else {
                // inserisco il riporto nell'ultimo campo di left
                left[3].setValue(d);
                str = "Si convertono gli elementi della cella 1|" + cell + " e si inseriscono nella cella " + cell + " del risultato in basso e nella cella 1 del risultato a destra.";
            }
    }

    /**
     * This can already be true before step 5 when the high columns are zero, so the total may be
     * appended on several steps.
     */
    private void resultSum(int addendOne, int addendTwo, int addendThree) {
        // controlla se ho completato l'addizione, in caso stampa il risultato nel messaggio
        if (addendOne + addendTwo + addendThree == getResult())
            str += "\nIl risultato dell'addizione " + addendOne + "+" + addendTwo + "+" + addendThree + " \u00e8 " + getResult() + ".";
    }
        
    /**
     * Steps 2 to 5 must follow 0 and 1 and run in order, since each carry feeds the next column.
     * Addends are re-read on each call, and rows 0 to 2 are never changed here.
     */
    public void sum(int n) {
        // esegue il passo n dell'addizione
        int addendOne = getRow(0);
        int addendTwo = getRow(1);
        int addendThree = getRow(2);
        
        int dimension;
        
        switch (n) {
            case 0:
                str = "";
                // cancella la riga 3 e i campi del risultato
                resetRow(3);
                resetOperand(down);
                resetOperand(left);
                break;
            // Columns left of the widest addend are skipped and stay as step 0 cleared them.
            // Frijolito and palito counts are summed separately, not as digit values.
            case 1:
                // calcolo le celle occupate dagli addendi nelle righe 0, 1, 2
                dimension = 4 - Math.max(Math.max(getOccupiedCells(SMatrix[0]), getOccupiedCells(SMatrix[1])), getOccupiedCells(SMatrix[2]));
                
                // raccolgo gli addendi nelle celle della riga 3
                for (int i = dimension; i < 4; i++) {
                    SMatrix[3][i].setFrijolito(SMatrix[0][i].getFrijolito() + SMatrix[1][i].getFrijolito() + SMatrix[2][i].getFrijolito());
                    SMatrix[3][i].setPalito(SMatrix[0][i].getPalito() + SMatrix[1][i].getPalito() + SMatrix[2][i].getPalito());
                }
                
                str = "Gli oggetti degli addendi di uguale significativit\u00e0 vengono raccolti nelle rispettive celle della riga 1 dell'abaco.";
                break;
            case 2:
                // esegue la somma nei campi del risultato
                sumCol(3);
                
                resultSum(addendOne, addendTwo, addendThree);
                break;
            case 3:
                // esegue la somma nei campi del risultato
                sumCol(2);
                
                resultSum(addendOne, addendTwo, addendThree);
                break;
            case 4:
                // esegue la somma nei campi del risultato
                sumCol(1);

                resultSum(addendOne, addendTwo, addendThree);
                break;
            case 5:
                // esegue la somma nei campi del risultato
                sumCol(0);
                
                resultSum(addendOne, addendTwo, addendThree);
                break;
        }
    }
    
    /**
     * Borrowing rewrites the minuend row in place but keeps its weighted value. For 503 - 7, row 0
     * becomes 0,4,9,13, still 400 + 90 + 13 = 503, so getRow(0) in later steps and the final check
     * stay correct.
     */
    private void subCol(int col) {
        // il valore rimasto deve essere aggiunto a down nel campo della cella
        int i, cell, result;
  
        cell = 4 - col;
        
        // controlla se ha un resto negativo
        result = (SMatrix[0][col].getValue() - SMatrix[1][col].getValue());
        if (result < 0) {
            // aggiungo 10 alla cella del minuendo, perche' e' un resto negativo
            SMatrix[0][col].addValue(10);
              
            // prendo in prestito dalla prima cella non nulla a sinistra
            for (i = col - 1; i >= 0; i--) {
                int next = SMatrix[0][i].getValue();
                
                if (next > 0) {
                    // appena trovo un numero > di zero, lo decremento ed esco dal ciclo
                    SMatrix[0][i].setValue(next - 1);
                    break;
                }
                else
                    // le celle nulle attraversate dal prestito diventano 9
                    SMatrix[0][i].setValue(9);
            }

            down[col].setValue(SMatrix[0][col].getValue() - SMatrix[1][col].getValue());

            str = "Si prende in prestito una decina dalla cella 4|" + (cell + 1) + " e viene aggiunta alla cella 4|" + cell + " del minuendo.\n";
            str += "Si estrae una copia della cella 3|" + cell + " del sottraendo dalla rispettiva cella del minuendo , il resto si inserisce nella cella " + cell + " del risultato in basso.";
        } else {
            down[col].setValue(result);

            str = "Si estrae una copia della cella 3|" + cell + " del sottranedo dalla rispettiva cella del minuendo, il resto si inserisce nella cella " + cell + " del risultato in basso.";
        }  
    }

    private void resultSub(int minuend, int subtrahend) {
        // controlla se ho completato la sottrazione, in caso stampa il risultato nel messaggio
        if (minuend - subtrahend == getValueOf(down))
            str += "\nIl risultato della sottrazione " + minuend + "-" + subtrahend + " \u00e8 " + getValueOf(down) + ".";
    }
  
    /**
     * Steps 1 to 4 must run units first, since a borrow changes higher minuend cells before their
     * own step. Only down is compared; this result has no left part.
     */
    public void sub(int n) {
        // esegue il passo n della sottrazione
        int minuend = getRow(0);
        int subtrahend = getRow(1);

        switch (n) {
            case 0:
                str = "";
                // cancella tutto il contenuto di down
                resetOperand(down);
                break;
            case 1:
                // esegue la sottrazione nei campi del risultato
                subCol(3);
          
                resultSub(minuend, subtrahend);
                break;
            case 2:
                // eseguo la sottrazione nei campi del risultato
                subCol(2);
          
                resultSub(minuend, subtrahend);
                break;
            case 3:
                // eseguo la sottrazione nei campi del risultato
                subCol(1);
          
                resultSub(minuend, subtrahend);
                break;
            case 4:
                // eseguo la sottrazione nei campi del risultato
                subCol(0);
          
                resultSub(minuend, subtrahend);
                break;
        }
    }
    
    /**
     * isDown picks which of the DMatrix cell's two halves is added. Counts accumulate, so an
     * operand cell can exceed 9 until convertResult.
     */
    private void addValue(SCell operand, DCell cell, boolean isDown) {
        // aggiunge il valore della cella di DMatrix all'operando
        if (isDown) {
            operand.setFrijolito(operand.getFrijolito() + cell.getDownFrijolito());
            operand.setPalito(operand.getPalito() + cell.getDownPalito());
        } else {
            operand.setFrijolito(operand.getFrijolito() + cell.getUpFrijolito());
            operand.setPalito(operand.getPalito() + cell.getUpPalito());
        }
    }
    
    /**
     * Carries run right to left through down, then from down[0] into left[3], then within left.
     * addValue is used because the receiving cell already holds gathered objects.
     */
    private void convertResult() {
        // esegue la conversione delle decine in down e left
        int i, x, u, d, lenDown, lenLeft;

        lenDown = 4 - getOccupiedCells(down);

        for (i = 3; i >= lenDown; i--) {
            x = down[i].getValue();
            u = x % 10;
            d = x / 10;

            down[i].setValue(u);

            if (d > 0)
                if (i > 0) {
                    // inserisco nell'altro campo down
                    down[i - 1].addValue(d);
                } else {
                    // inserisco il riporto nell'ultimo campo di left
                    left[3].addValue(d);
                }
        }

        lenLeft = 4 - getOccupiedCells(left);

        // Stops above lenLeft so that i - 1 never drops below 0.
        for (i = 3; i > lenLeft; i--) {
            x = left[i].getValue();
            u = x % 10;
            d = x / 10;

            left[i].setValue(u);

            if (d > 0)
                left[i - 1].addValue(d);
        }
    }
        
    /**
     * DMatrix[i][j] holds right[i] times up[j], with place weight 10^(6 - i - j). Each cell's down
     * half goes to the diagonal of that weight and its up half to the next one: [3][3] down feeds
     * diagonal 1 (down[3]) and its up half feeds diagonal 2 (down[2]). Steps 2 to 9 gather
     * diagonals 1 to 8 and step 10 converts. Two four-digit operands give at most 99,980,001.
     */
    public void mul(int n) {
        int multiplying = getValueOf(up);
        
        int multiplier = getValueOf(right);
        
        int lengthUp, lengthRight;

        switch (n) {
            case 0:
                str = "";
                // inizializzo la matrice per la moltiplicazione e i risultati dei campi
                resetDMatrix();
                resetOperand(down);
                resetOperand(left);
                break;
            // Only cells from the first significant digit are multiplied, and a value of 0 still
            // counts as one digit. The other cells keep step 0's reset.
            case 1:
                // calcolo le celle occupate di up e right
                lengthUp = 4 - Integer.toString(getValueOf(up)).length();
                lengthRight = 4 - Integer.toString(getValueOf(right)).length();

                // effettuo le moltiplicazioni nella tabella pitagorica
                for (int i = 3; i >= lengthRight; i--)
                    for (int j = 3; j >= lengthUp; j--)
                        DMatrix[i][j].setValue(up[j].getValue() * right[i].getValue());
             
                str = "Si moltiplica ogni cella dell'operando in alto con ogni cella dell'operando a destra, inserendo i risultati nell'abaco.";
                break;
            case 2:
                // inserisco i valori di DMatrix nel campo
                addValue(down[3], DMatrix[3][3], true);

                str = "Si raccolgono gli oggetti della diagonale 1.";
                break;
            case 3:
                // inserisco i valori di DMatrix nei rispettivi campi
                addValue(down[2], DMatrix[2][3], true);
                addValue(down[2], DMatrix[3][3], false);
                addValue(down[2], DMatrix[3][2], true);

                str = "Si raccolgono gli oggetti della diagonale 2.";
                break;
            case 4:
                // inserisco i valori di DMatrix nei rispettivi campi
                addValue(down[1], DMatrix[1][3], true);
                addValue(down[1], DMatrix[2][3], false);
                addValue(down[1], DMatrix[2][2], true);
                addValue(down[1], DMatrix[3][2], false);
                addValue(down[1], DMatrix[3][1], true);

                str = "Si raccolgono gli oggetti della diagonale 3.";
                break;
            case 5:
                // inserisco i valori di DMatrix nei rispettivi campi
                addValue(down[0], DMatrix[0][3], true);
                addValue(down[0], DMatrix[1][3], false);
                addValue(down[0], DMatrix[1][2], true);
                addValue(down[0], DMatrix[2][2], false);
                addValue(down[0], DMatrix[2][1], true);
                addValue(down[0], DMatrix[3][1], false);
                addValue(down[0], DMatrix[3][0], true);

                str = "Si raccolgono gli oggetti della diagonale 4.";
                break;
            case 6:
                // inserisco i valori di DMatrix nei rispettivi campi
                addValue(left[3], DMatrix[0][3], false);
                addValue(left[3], DMatrix[0][2], true);
                addValue(left[3], DMatrix[1][2], false);
                addValue(left[3], DMatrix[1][1], true);
                addValue(left[3], DMatrix[2][1], false);
                addValue(left[3], DMatrix[2][0], true);
                addValue(left[3], DMatrix[3][0], false);

                str = "Si raccolgono gli oggetti della diagonale 5.";
                break;
            case 7:
                // inserisco i valori di DMatrix nei rispettivi campi
                addValue(left[2], DMatrix[0][2], false);
                addValue(left[2], DMatrix[0][1], true);
                addValue(left[2], DMatrix[1][1], false);
                addValue(left[2], DMatrix[1][0], true);
                addValue(left[2], DMatrix[2][0], false);

                str = "Si raccolgono gli oggetti della diagonale 6.";
                break;
            case 8:
                // inserisco i valori di DMatrix nei rispettivi campi
                addValue(left[1], DMatrix[0][1], false);
                addValue(left[1], DMatrix[0][0], true);
                addValue(left[1], DMatrix[1][0], false);

                str = "Si raccolgono gli oggetti della diagonale 7.";
                break;
            case 9:
                // inserisco i valori di DMatrix nei rispettivi campi
                addValue(left[0], DMatrix[0][0], false);

                str = "Si raccolgono gli oggetti della diagonale 8.";
                break;
            case 10:
                // converte il risultato
                convertResult();
                
                str = "Si convertono gli oggetti del risultato.";
             
                str += "\nIl risultato della moltiplicazione " + multiplying + "*" + multiplier + " \u00e8 " + getResult() + ".";
                break;
        }
    }
    
    /**
     * Worked example, 735 / 6 with down 0,7,3,5. Column 0 gives 0, and column 1 gives 7 / 6 = 1
     * with rest 1. Column 2 then gets 1 * 10 + 3 = 13, yielding 2 with rest 1. Column 3 gets 15,
     * yields 2 and keeps 3. up reads 0,1,2,2 = 122, and 122 * 6 + 3 = 735.
     */
    private void divCol(int col) {
        int result, valueCol, valueRight, rest, cell;
        
        valueCol = getColumn(col);
        // A divisor of 0 makes the integer division below throw ArithmeticException.
        valueRight = getValueOf(right);
        
        // inserisce il valore del quoziente nella cella di up
        result = valueCol / valueRight;
        
        resetColumn(col);
        up[col].setValue(result);
        
        // prendo il resto, lo sposto e setto le celle della colonna successiva
        // (all'ultima colonna il resto rimane nella colonna stessa)
        if (col < 3) {
            // The remainder times 10 joins the next column's value. setColumn writes it
            // right-aligned, which moves the remainder one row up in that column.
            rest = (valueCol % valueRight) * 10 + getColumn(col + 1);
            setColumn(col + 1, rest);
        } else {
            rest = valueCol % valueRight;
            setColumn(col, rest);
        }
            

        // modifica il messaggio in base al quoziente di col
        cell = 4 - col;
        if (result == 0)
            str = "Non viene tolta nessuna copia del divisore dalla colonna " + cell + ". Quindi viene inserito 1 Caracol nella cella " + cell + " del risultato in alto.";
        else if (result == 1)
            str = "Viene tolta 1 copia del divisore dalla colonna " + cell + ". Quindi viene inserito 1 Frijolito nella cella " + cell + " del risultato in alto.";
        else
            str = "Vengono tolte " + result + " copie del divisore dalla colonna " + cell + ". Il valore del quoziente viene inserito nella colonna " + cell + " del risultato in alto.";
        
        if (col < 3)
            str += "\nGli eventuali oggetti rimasti nella colonna " + cell + " vengono trasportati nella colonna a destra e spostati di una casella in alto per preservarne la significativit\u00e0.";
    }
    
    /**
     * Steps 2 to 5 handle columns from thousands to units, the reverse of sum and sub. Dividend
     * and divisor are re-read on each call, but div never changes them.
     */
    public void div(int n) {
        int dividend = getValueOf(down);
        
        int divisor = getValueOf(right);
        
        int length;

        switch (n) {
            case 0:
                str = "";
                // inizializzo la matrice e up
                resetSMatrix();
                resetOperand(up);
                break;
            // Leading zero cells of down are not copied; row 3 keeps step 0's reset there.
            case 1:
                // calcolo le celle occupate di down
                length = 4 - Integer.toString(getValueOf(down)).length();

                // sposto il valore da down alla matrice
                for (int i = 3; i >= length; i--)
                    SMatrix[3][i].setValue(down[i].getValue());
                
                str = "Gli oggetti del dividendo vengono inseriti nella riga 1 dell'abaco.";
                break;
            case 2:
                // sottrarre dalla matrice
                divCol(0);
                break;
            case 3:
                // sottrarre e spostare nella matrice
                divCol(1);
                break;
            case 4:
                // sottrarre e spostare nella matrice
                divCol(2);
                break;
            case 5:
                // sottrarre dalla matrice, cio' che rimane e' il resto
                divCol(3);
                
                str += "\nGli eventuali oggetti rimasti sono il resto della divisione.";
             
                // After divCol(3), column 3 holds only the remainder.
                str += "\nIl risultato della divisione " + dividend + "/" + divisor + " \u00e8 " + getValueOf(up) + " con resto " + getColumn(3) + ".";
                break;
        }
    }
}
