/*
 * Action kinds that the app's screens and list items can report.
 */
package app.carcolor;

public enum ActionType {

    CHOOSECARMANUFACT, CHOOSECAR, UPDATECARITEM, BUTTONFAVORITE, SHOWCOLORLIST, DELETEFILTERITEM, APPSETTINGS
}
