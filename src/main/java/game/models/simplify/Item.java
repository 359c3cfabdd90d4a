/*
 * One row of the table Grammar fills and Output prints: a term with its coefficient, power and
 * preceding operator, plus the brackets opened before it and closed after it.
 */
package game.models.simplify;

/**
 * trida reprezentujici prvek pole
 */
public class Item
{
    int level;
    /**
     * Number of '(' printed before the item, counting brackets opened since the previous item was
     * stored.
     */
    int otviraci;
    /**
     * Number of ')' printed after the item and after its dalsi chain.
     */
    int zaviraci;
    int symbol;     //  Symboly ukladane do tabulky:
                    // kwCISLO | kwPROMENNA | kwEXP | kwEXPo | kwZAPOR
    int opPred;     // operator predchazejici prvku
    String promenna;
    /**
     * Coefficient; for names and EXP terms a value of 1 is printed without it.
     */
    float hodnota;
    int mocnina;
    Item dalsi;
    /**
     * Item printed after this item's closing brackets, while dalsi is printed before them.
     */
    Item zavorka;


//---------------------------------------------------------------------------------------------

    public Item(int level, int otviraci, int symbol, int opPred, String promenna, float hodnota)
    {
        this.level = level;
        this.otviraci = otviraci;
        this.zaviraci = 0;
        this.symbol = symbol;
        this.opPred = opPred;
        this.promenna = promenna;
        this.hodnota = hodnota;
        this.mocnina = 1;
        this.dalsi = null;
        this.zavorka = null;
    }

    public Item(int level, int otviraci, int symbol, int opPred, String promenna, float hodnota, int mocnina)
    {
        this.level = level;
        this.otviraci = otviraci;
        this.zaviraci = 0;
        this.symbol = symbol;
        this.opPred = opPred;
        this.promenna = promenna;
        this.hodnota = hodnota;
        this.mocnina = mocnina;
        this.dalsi = null;
        this.zavorka = null;
    }


    /**
     * Only the references are copied, so the copy and prvek share the same dalsi and zavorka
     * items.
     */
    public Item(Item prvek)
    {
        this.level = prvek.level;
        this.otviraci = prvek.otviraci;
        this.zaviraci = prvek.zaviraci;
        this.symbol = prvek.symbol;
        this.opPred = prvek.opPred;
        this.promenna = prvek.promenna;
        this.hodnota = prvek.hodnota;
        this.mocnina = prvek.mocnina;
        this.dalsi = prvek.dalsi;
        this.zavorka = prvek.zavorka;
    }
    
}
