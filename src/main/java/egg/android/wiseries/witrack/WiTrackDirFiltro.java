package egg.android.wiseries.witrack;

import java.io.File;
import java.io.FilenameFilter;

public class WiTrackDirFiltro implements FilenameFilter  {

	// Filtro. Solo se aceptan los archivos .kml
	@Override
	public boolean accept(File directorio, String nombreArchivo) {
		
		// Case-sensitive match, so names ending in ".KML" are rejected.
		return (nombreArchivo.endsWith(".kml"));
	}

}
