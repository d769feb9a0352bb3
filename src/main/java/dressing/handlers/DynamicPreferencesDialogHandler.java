/*
 * Builds a map from preference keys to French display labels and opens a DynamicPreferencesDialog
 * on the active shell. Keys without a dot name whole groups, and dotted keys name one preference
 * inside the group given by their prefix.
 */
package dressing.handlers;

import dressing.ui.preferences.DynamicPreferencesDialog;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.Display;

public class DynamicPreferencesDialogHandler
{
	@Execute
	public void execute()
	{
		// HashMap keeps no insertion order, and putting a duplicate key would overwrite the
		// earlier label.
		Map<String, String> labels = new HashMap<>();

		// === GROUPES PRINCIPAUX ===
		labels.put("superoupe", "Superoupe");
		// These four bare keys label the groups themselves.
		labels.put("report", "Rapport");
		labels.put("DXF", "DXF");
		labels.put("Gcode", "Code Machine");

		// === PREFERENCES POUR "superoupe" ===
		labels.put("superoupe.SenseFilInverse", "Sens du fil invers\u00e9");
		// Accented letters and the typographic apostrophe are written as Unicode escapes
		// throughout the map.
		labels.put("superoupe.VueRainureLine", "Afficher la ligne de rainure");
		labels.put("superoupe.SenseFil", "Sens du fil");
		labels.put("superoupe.addModuleNameToPieceName", "Ajouter le nom du module au nom de la pi\u00e8ce");
		labels.put("superoupe.addelementNameToPieceName", "Ajouter le nom de l\u2019\u00e9l\u00e9ment au nom de la pi\u00e8ce");
		labels.put("superoupe.isABVName", "Utiliser l\u2019abr\u00e9viation pour le nom");
		labels.put("superoupe.caissonNameReplacers", "Remplacer les noms de caisson (cl\u00e9\u2192valeur)");
		labels.put("superoupe.isABVCaissonName", "Utiliser l\u2019abr\u00e9viation pour les noms de caisson");
		labels.put("superoupe.isABVDressingName", "Utiliser l\u2019abr\u00e9viation pour les noms du dressing");
		labels.put("superoupe.addappartmentNameToPieceName", "Ajouter le nom d\u2019appartement au nom de la pi\u00e8ce");
		labels.put("superoupe.addCaissonNameToPieceName", "Ajouter le nom du caisson au nom de la pi\u00e8ce");
		// Labels ending in "(en mm)" tell the user the value is a length in millimetres.
		labels.put("superoupe.rainureDepassement", "D\u00e9passement de la rainure (en mm)");
		labels.put("superoupe.predebitchant", "Pr\u00e9-d\u00e9bit chant");
		labels.put("superoupe.AddArticleIndex", "Ajouter caisson index");
		labels.put("superoupe.AddPieceIndex", "Ajouter pi\u00e8ce index");

		// === PREFERENCES POUR "report" ===
		labels.put("report.showcost", "Afficher le co\u00fbt");
		// The same suffix appears under superoupe. The full dotted key keeps the two preferences
		// distinct, and the "(rapport)" label tells them apart on screen.
		labels.put("report.predebitchant", "Pr\u00e9-d\u00e9bit chant (rapport)");
		labels.put("report.showFakeFaces", "Afficher les fausses fa\u00e7ades");
		labels.put("report.quicaillerie", "Afficher les quincailleries");
		labels.put("report.SenseFil", "Sens du fil (rapport)");
		labels.put("report.showFacades", "Afficher les fa\u00e7ades");
		labels.put("report.showPieces", "Afficher les pi\u00e8ces");
		labels.put("report.accessoire", "Afficher les accessoires");
		labels.put("report.showSVGPiece", "Afficher la pi\u00e8ce SVG");
		labels.put("report.SenseFilInverse", "Sens du fil invers\u00e9 (rapport)");
		labels.put("report.showWallViews", "Afficher les vues murales");
		labels.put("report.profile", "Afficher la Liste des Profil\u00e9s");
		labels.put("report.isUseSalePrice", "Afficher le Prix de Vente");

		// === PREFERENCES POUR "DXF" ===
		labels.put("DXF.AssembleRainure", "Assembler les rainures");
		// "(DXF)" separates this label from superoupe.VueRainureLine, which uses the same suffix.
		labels.put("DXF.VueRainureLine", "Afficher la ligne de rainure (DXF)");
		labels.put("DXF.RotatepiecetoFeetMachine", "Rotation pi\u00e8ce selon la machine");
		labels.put("DXF.showLateral", "Afficher les c\u00f4t\u00e9s lat\u00e9raux");
		labels.put("DXF.oriented", "Appliquer l\u2019orientation");
		labels.put("DXF.TrouLateraleRectangle", "Trou lat\u00e9ral rectangulaire");
		labels.put("DXF.reducefaces", "R\u00e9duire le nombre de faces");
		// This key sits in the DXF block but carries the "ui" prefix.
		labels.put("ui.useMechanicDesignWindow", "Utiliser MechanicDesign Window");

		// === PREFERENCES POUR "Gcode" ===
		labels.put("Gcode.AssembleRainure", "Assembler les rainures");
		// Shares its label text with superoupe.rainureDepassement. Only the group prefix separates
		// the two.
		labels.put("Gcode.rainureDepassement", "D\u00e9passement de la rainure (en mm)");
		labels.put("Gcode.reduceFoldersPath", "Simplifier le chemin des dossiers");
		labels.put("Gcode.rainureDecalage", "D\u00e9calage de la rainure (en mm)");
		labels.put("Gcode.addPieceName", "Ajouter le nom de la pi\u00e8ce");

		// Unlike the four groups above, the Control prefix has no bare group key in this map.
		labels.put("Control.loadKitchenLibrary", "Charger biblioth\u00e8que cuisine aux d\u00e9marrage");
		labels.put("Control.showKitchenCataloginPalette", "Afficher biblioth\u00e8que cuisine dans palette");

		// The map is handed over whole. Any key the dialog shows without an entry here gets no
		// label from this handler.
		DynamicPreferencesDialog dlg = new DynamicPreferencesDialog(Display.getDefault().getActiveShell(), labels);
		dlg.open();
	}
}
