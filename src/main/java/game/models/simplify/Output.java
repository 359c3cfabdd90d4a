/*
 * Rebuilds expression text from the item table and prints diagnostics to standard output.
 * getVystup, vypisPoleTemp and kontrolniPorovnani each store the given array in pole and then call
 * sestavVystup, which renders the filled prefix item by item through vypisPolozku; that method
 * recurses through each item's dalsi and zavorka links. kontrolniPorovnani also compares the
 * result with the parser's echo and reports how full the array is. setVstupProm has to be called
 * before any rendering.
 */
package game.models.simplify;

import java.io.File;
import java.io.FileWriter;

class Output
{

    /**
     * Table being rendered; each entry method sets it before sestavVystup reads it.
     */
    private Item[] pole;
    /**
     * Left-hand name from Parser.getPromVstup, empty when the input has no name before '='.
     */
    private String vstupProm;
    private static File file;
    private static FileWriter fw;

    public Output()
    {}

//-------------------------------------------------------------------------------------------
    //
    // Kontrolni vypis
    //
    //-------------------------------------------------------------------------------------------

    public static void kontrolniVypis(String kontrola)
    {
        System.out.println(kontrola);
    }


//----------------------------------------------------------------------------------------------

    public void setVstupProm(String vstupProm)
    {
        this.vstupProm = vstupProm;
    }

//----------------------------------------------------------------------------------------------

    String getVystup(Item[] pole)
    {
        this.pole = pole;
        return sestavVystup();
    }
    //----------------------------------------------------------------------------------------------

    void vypisPoleTemp(Item[] pole)
    {
        this.pole = pole;
        kontrolniVypis("  << .... >>  " + sestavVystup());
    }


//----------------------------------------------------------------------------------------------

    void kontrolniPorovnani(String vstup, String analyza, Item[] pole)
    {
        this.pole = pole;
        String uprava;
        uprava = sestavVystup();
        int volnyPrvek = najdiVolnyPrvek();

        kontrolniVypis("  Vstup ..: " + vstup);
        kontrolniVypis("  Parser .: " + analyza);
        kontrolniVypis("  Correct : " + uprava);

        if(analyza.equals(uprava) )
            kontrolniVypis("  ---> Retezce Parser a Correction jsou STEJNE.");
        else
            kontrolniVypis("  ---> Retezce Parser a Correction jsou RUZNE - CHYBA ! - << ERROR >>");
        // Integer arithmetic, so for example 5 items in an array of 12 reports 500/12 = 41%.
        kontrolniVypis("  Velikost POLE[] je " + pole.length +
                         " a obsazeno objekty je " + volnyPrvek +
                         " , coz predstavuje obsazeni pole z " + volnyPrvek * 100/ pole.length + "%.");
        kontrolniVypis("-------------------------------------------------------------------------");
    }

//----------------------------------------------------------------------------------------------

    private int najdiVolnyPrvek()
    {
        // Counts the filled prefix: i stops at the first null or at the array end.
        int i = 0;
        for(

                ; i < pole.length && pole[i] != null; i++

        );
        // Only the one slot after the first null is checked for a gap; items beyond the first null
        // are neither counted nor rendered.
        if(i + 1 < pole.length && pole[i + 1] != null)
            kontrolniVypis("  << CHYBA >> V poli nalezen prvek NULL, za kterym je jeste obsazeny prvek.");
        return i;
    }

//-------------------------------------------------------------------------------------------

    private String sestavVystup()
    {
        String vystup = "";
        int volnyPrvek = najdiVolnyPrvek();

        // The prefix is added only when a name was found before '='; if vstupProm was never set,
        // calling equals on the null field throws NullPointerException.
        if(!vstupProm.equals(""))
            vystup = vstupProm + "=";

        for(
                // i = 0
                int i = 0;
                // pokud (aktualni pozice) < (#pocet nenulovych objektu)
                i < volnyPrvek;
                // i++
                i++
           )
        {
            // retezec polozky je postupne pridavan k vystupnimu retezci 'vystup'
            vystup = vystup + vypisPolozku(pole[i]);
        }
        //
        // Po dobehnuti 'for' cyklu je retezec vystup sestaven
        //
        return vystup;
    }

//-------------------------------------------------------------------------------------------

//  vraci retezec polozky z tabulky pole[] vcetne navazanych polozek
//--------------------------------------------------------

    private String vypisPolozku(Item bunka)
    {
        String TextPrvek = "";
        int zavorky;
        //--------------------------------

        switch (bunka.opPred)
        {
            case Parser.kwPLUS: TextPrvek = TextPrvek + "+"; break;
            case Parser.kwMINUS: TextPrvek = TextPrvek + "-"; break;
            case Parser.kwKRAT: TextPrvek = TextPrvek + "*"; break;
            case Parser.kwDELENO: TextPrvek = TextPrvek + "/"; break;
            // kwROVNO, noOPERATOR and -1 print no sign, as for the first item of the expression or
            // of a bracket.
            default:break;
        }

        for(zavorky = bunka.otviraci; zavorky > 0; zavorky--)
            TextPrvek = TextPrvek + "(";

        // Rounded text of the coefficient, shared by the number case and the
        // coefficient-times-name case.
        String pomHodnota = upravHodnotu(bunka.hodnota);

        switch (bunka.symbol)
        {
            case Parser.kwCISLO:
                TextPrvek = TextPrvek + pomHodnota;
                break;

            case Parser.kwPROMENNA:
            case Parser.kwEXPo:
            case Parser.kwEXP:
                // Example: hodnota 2.5, promenna "x", mocnina 2, opPred kwKRAT and one bracket on
                // each side render as "*(2.5*POWER(x;2))"; with hodnota 1 the result would be
                // "*(POWER(x;2))".
                if(bunka.hodnota != 1)
                    TextPrvek = TextPrvek + pomHodnota + "*";
                if(bunka.mocnina == 1)
                    TextPrvek = TextPrvek + bunka.promenna;
                else
                {
                    TextPrvek = TextPrvek +"POWER(" + bunka.promenna + ";";
                    TextPrvek = TextPrvek + String.valueOf(bunka.mocnina) + ")";
                }

                break;
            case Parser.kwZAPOR:
                // A kwZAPOR item holds the '-' text itself, and the '(' that follows it comes from
                // the next item's otviraci.
                TextPrvek = TextPrvek + bunka.promenna;
                break;

            default:break;
        }

        // Chained items render right after this one and before its closing brackets, recursing
        // through their own links.
        if(bunka.dalsi != null)
        {
            TextPrvek = TextPrvek + vypisPolozku(bunka.dalsi);
        }

        zavorky = bunka.zaviraci;
        // Both branches close zaviraci brackets; the zavorka item, if there is one, is rendered
        // only after them.
        if(bunka.zavorka != null)
        {
            while (zavorky > 0)
            {
                TextPrvek = TextPrvek + ")";
                zavorky--;
            }
            TextPrvek = TextPrvek + vypisPolozku(bunka.zavorka);
        }
        else
        {
            while (zavorky > 0)
            {
                TextPrvek = TextPrvek + ")";
                zavorky--;
            }
        }
        return TextPrvek;
    }

//-----------------------------------------------------------------------------------

    private String upravHodnotu(float hodnota)
    {
        float cislo = hodnota;
        // Float.toString gives plain decimals for moderate magnitudes and E notation for very
        // small or very large ones.
        String text = String.valueOf(cislo);
        // hodnota se zaokrouhli na 3 desetinna mista,
        // u formatu s exponentem jen cast pred 'e'
        //

        int index = text.indexOf('e');
        // Float.toString writes an uppercase 'E', so for float text this second search is the one
        // that finds it.
        if(index <= 0)
            index = text.indexOf('E');
        if(index >= 0)
        {
            String pomTextPredE = text.substring(0, index);
            cislo = Float.valueOf(pomTextPredE);
            // Only the mantissa is rounded, e.g. 1.23456E-5 becomes 1.235E-5.
            cislo = (float)Math.round(cislo * 1000) / 1000;
            pomTextPredE = String.valueOf(cislo);
            text = pomTextPredE.concat(text.substring(index));
        }
        else
        {
            // Example: 2.34567 gives round(2345.67) = 2346, which yields 2.346.
            cislo = (float)Math.round((double)(cislo * 1000)) / 1000;
            text = String.valueOf(cislo);
        }
        // Cislo vsak muze byt s desetinnou teckou nebo ve formatu e (exp)
        //
        return text;
    }

}
