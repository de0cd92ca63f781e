/*
 * Draws localised menus in AlphabetFont and tracks the selected row. MENU_ITEMS is indexed by
 * language, then menu, then item. Every language has three menus of 8, 7 and 4 items, and accented
 * letters are written with the font's '/' codes. setLayout must run before draw or moveSelection,
 * because both read the language, menu, origin and selection that it stores. All of the state is
 * static, so every Menu instance shares one layout and uses the fonts passed to the most recent
 * constructor.
 */
import javax.microedition.lcdui.Graphics;

public final class Menu
{
    /**
     * Indexed by languageIndex, like the first level of MENU_ITEMS; drawItem appends the entry to
     * the language row of menu 2.
     */
    static final String[] LANGUAGE_NAMES =
    {
        "Castellano", "English", "Fran/cais", "Deutsch", "Italian", "portugu/ies", "CESKI", "Polski", "Catal/aa", "Euskara"
    };
    static AlphabetFont font;
    static AlphabetFont smallFont;
    static int originX;
    static int originY;
    static int rowHeight;
    static int selectedIndex;
    static int menuId;
    /**
     * 0 draws only the selected item; any other value draws the whole list.
     */
    static byte displayMode;
    static byte languageIndex;
    static final String[][][] MENU_ITEMS =
    {
        {
            {
                "Cargar Juego", "Nuevo Juego", "Opciones", "Registros", "Ayuda", "Cr/aeditos", "M/aas Juegos", "Salir"
            },
            {
                "Continuar", "Elegir c/aamara", "Ver mapa", "Borrar flechas", "Sonido", "Ayuda", "Salir"
            },
            {
                "Sonido", "Idioma", "Editar nombre", "Atr/aas"
            }
        },
        {
            {
                "LOAD GAME", "NEW GAME", "OPTIONS", "SCORES", "HELP", "CREDITS", "More Games", "QUIT"
            },
            {
                "CONTINUE", "CHOOSE CAMERA", "CHECK MAP", "DELETE ARROWS", "SOUND", "HELP", "EXIT"
            },
            {
                "SOUND", "LANGUAGE", "EDIT NAME", "BACK"
            }
        },
        {
            {
                "Charger partie", "Nouvelle partie", "OPTIONS", "REGISTRES", "AIDE", "CREDITS", "More Games", "Quitter"
            },
            {
                "CONTINUER", "CHOISIR CAM/aERA", "VOIR CARTE", "EFFACER FL/eECHES", "SON", "AIDE", "SORTIR"
            },
            {
                "SON", "LANGUE", "/aEDITER NOM", "DERRI/eERE"
            }
        },
        {
            {
                "SPIEL LADEN", "NEUES SPIEL", "OPTIONEN", "REGISTER", "HILFE", "CREDITS", "More Games", "BEENDEN"
            },
            {
                "WEITER", "KAMERA AUSW/oAHLEN", "KARTE ZEIGEN", "PFEILE L/oOSCHEN", "AUDIO", "HILFE", "BEENDEN"
            },
            {
                "AUDIO", "SPRACHE", "NAME BEARBEITEN", "ZUR/oUCK"
            }
        },
        {
            {
                "CARICARE GIOCO", "NUOVO GIOCO", "OZIONI", "PUNTEGGIO", "AIUTO", "Crediti", "More Games", "USCIRE"
            },
            {
                "CONTINUARE", "SELEZIONARE CAMERA", "VEDERE CARTA GEOGRAFICA", "CANCELLARE FRECCE", "SUONO", "AIUTO", "USCIRE"
            },
            {
                "SUONO", "LINGUA", "EDITARE NOME", "IN DIETRO"
            }
        },
        {
            {
                "CARREGAR JOGO", "NOVO JOGO", "OP/c/nOES", "REGISTOS", "AJUDA", "CR/aEDITOS", "More Games", "SAIR"
            },
            {
                "CONTINUAR", "ESCOLHER C/iAMARA", "VER MAPA", "APAGAR SETAS", "SOM", "AJUDA", "SAIR"
            },
            {
                "SOM", "L/aINGUA", "EDITAR NOME", "ATR/aAS"
            }
        },
        {
            {
                "NAB/aIT HRU", "NOV/aA HRA", "MO/vZNOSTI", "REGISTRACE", "POMOC", "KREDITY", "More Games", "ODEJ/aIT"
            },
            {
                "POKRA/vCOVAT", "VYBRAT KAMERU", "POD/aIVAT SE NA MAPU", "SMAZAT /vSIPKY", "ZVUK", "POMOC", "ODEJ/aIT"
            },
            {
                "ZVUK", "JAZYK", "ZM/vENIT JM/aENO", "ZP/vET"
            }
        },
        {
            {
                "POBIERZ GR/zE", "NOWA GRA", "OPCJE", "WYNIKI", "POMOC", "KREDYTY", "More Games", "WYJ/aSCIE"
            },
            {
                "KONTYNUUJ", "WYBIERZ KAMER/zE", "POKA/gZ MAP/zE", "USU/aN STRZA/lKI", "D/aZWI/zEK", "POMOC", "WYJ/aSCIE"
            },
            {
                "D/aZWI/zEK", "J/zEZYK", "WPISZ NAZW/zE", "WSTECZ"
            }
        },
        {
            {
                "CARREGAR JOC", "Nou joc", "Opcions", "PUNTUACI/aO", "Ajuda", "Cr/eedits", "More Games", "Sortir"
            },
            {
                "Continuar", "SELECCIONAR C/eAMERA", "VEURE MAPA", "BORRAR FLETXES", "SO", "Ayuda", "Salir"
            },
            {
                "SO", "IDIOMA", "EDITAR NOM", "TORNAR"
            }
        },
        {
            {
                "JOKUA KARGATU", "Joku berria", "Aukerak", "ERREGISTROAK", "Laguntza", "KREDITUAK", "More Games", "Irten"
            },
            {
                "JARRAITU", "Aukeratu KAMERA", "MAPA IKUSI", "GEZIAK EZABATU", "SOINUA", "Laguntza", "Irten"
            },
            {
                "SOINUA", "HIZKUNTZA", "IZENA IDATZI", "ATZERA"
            }
        }
    };
    /**
     * Bit 0 chooses the ON or OFF suffix in drawItem; no other bit is read here.
     */
    static byte optionFlags;


    public Menu( AlphabetFont font, AlphabetFont smallFont )
    {
        this.font = font;
        this.smallFont = smallFont;
    }

    /**
     * The rowHeight argument becomes a row pitch of 7 pixels, the glyph height, plus twice the
     * given gap; for example 4 gives 15.
     */
    public final void setLayout( int originX, int originY, int menuSeparation, int rowHeight, int menuId,
            byte optionFlags, int selectedIndex, byte languageIndex, byte mode )
    {
        this.originX = originX;
        this.originY = originY;
        this.rowHeight = 7 + ( rowHeight << 1 );
        this.menuId = menuId;
        this.selectedIndex = selectedIndex;
        this.optionFlags = optionFlags;
        this.languageIndex = languageIndex;
        this.displayMode = mode;
    }

    public final void setOptionFlags( byte optionFlags )
    {
        this.optionFlags = optionFlags;
    }

    public final void setLanguage( byte languageIndex )
    {
        this.languageIndex = languageIndex;
    }

    /**
     * Direction 1 moves to the row above and wraps from firstIndex or below to the last item.
     * Direction 0 moves down and wraps from the last item to firstIndex. Any other value leaves
     * the selection unchanged. firstIndex lets leading rows be skipped: in the 7-item menu with
     * firstIndex 1, moving down from 6 lands on 1, never on 0.
     */
    public final void moveSelection( int direction, int firstIndex )
    {
        if ( direction == 1 )
        {
            if ( selectedIndex > firstIndex )
            {
                selectedIndex--;
            }
            else
            {
                selectedIndex = MENU_ITEMS[languageIndex][this.menuId].length - 1;
            }
        }
        else if ( direction == 0 )
        {
            if ( selectedIndex < MENU_ITEMS[languageIndex][this.menuId].length - 1 )
            {
                selectedIndex++;
            }
            else
            {
                selectedIndex = firstIndex;
            }
        }
    }

    public final void draw( Graphics g )
    {
        int i;
        if ( displayMode == 0 )
        {
            // only the selected item is shown
                this.drawItem( g, originX, originY, selectedIndex, 0 );
            return;
        }
        // Rows are spaced by the pitch from originY; for example originY 60 with pitch 15 puts
        // item 2 at y 90.
        for ( i = 0; i < MENU_ITEMS[this.languageIndex][this.menuId].length; ++i )
        {
            // the selected item gets the cursor and the second font
            if ( i == selectedIndex )
            {
                // The cursor call gets only the selected row's y from this menu, with no Graphics
                // and no originX.
                GameAssets.drawAt( GameAssets.cursor, originY + i * rowHeight, 0 );
                this.drawItem( g, originX, originY + i * rowHeight, i, 1 );
            }
            else
            {
                this.drawItem( g, originX, originY + i * rowHeight, i, 0 );
            }
        }
    }

    /**
     * Builds the row label from the current language and menu, then draws it centred on positionX.
     * fontIndex 0 uses font, 1 uses smallFont, and any other value draws nothing.
     */
    public final void drawItem( Graphics graphics, int positionX, int positionY, int index, int fontIndex )
    {
        String text = this.MENU_ITEMS[languageIndex][menuId][index];

        //  menú configuración
        if ( this.menuId == 2)
        {
            // Rows 0 and 1 of menu 2 get their current value appended, for example "SOUND: ON" or
            // "LANGUAGE: English".
            if ( index == 0)
            {
                // bit 0: sonido
                if ( ( this.optionFlags & 1 ) > 0 )
                {
                    text = text + ": ON";
                }
                else
                {
                    text = text + ": OFF";
                }
            }
            else if ( index == 1 )
            {
                text = text + ": " + LANGUAGE_NAMES[languageIndex];
            }
        }//  menú pausa: opción de sonido
        // Uses the same bit 0 test as menu 2, so both ON/OFF rows always agree.
        if ( this.menuId == 1 && index == 4 )
        {
            if ( ( this.optionFlags & 1 ) > 0 )
            {
                text = text + ": ON";
            }
            else
            {
                text = text + ": OFF";
            }
        }
        if ( fontIndex == 0 )
        {
            this.font.drawAligned( graphics, positionX, positionY, text, (byte) 0 );
        }
        if ( fontIndex == 1 )
        {
            this.smallFont.drawAligned( graphics, positionX, positionY, text, (byte) 0 );
        }
    }
}
