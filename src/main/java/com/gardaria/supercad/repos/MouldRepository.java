/*
 * Loads every .json file under the mould folder, at any depth, into Mould objects on the worker
 * dispatcher after activation, and serves copies of the collected list. Each file's flat point
 * array is scaled and shifted before it becomes a mould named after the file.
 */
package com.gardaria.supercad.repos;

import com.badlogic.gdx.math.Vector2;
import com.gardaria.supercad.model.Mould;
import com.gardaria.supercad.workers.IWorkerDispatcher;

import dressing.config.WorkspaceConfiguration;
import dressing.mathutils.MathUtilities;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import org.frs.serialization.utilities.JSONUtilities;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

@Component(service = IMouldRepository.class, immediate = false)
public class MouldRepository implements IMouldRepository {

	
	@Reference
	private IWorkerDispatcher workerDispatcher;
	
	/**
	 * Copy-on-write, so findAll can copy the list while the loader thread is still adding to it.
	 */
	private final List<Mould> moulds = new CopyOnWriteArrayList<>();

	
	
	@Override
	public List<Mould> findAll() {
		// Returns an unmodifiable snapshot, which is empty or partial until loading finishes.
		return List.copyOf(moulds);
	}
	
	@Activate
	public void fetch() {
		workerDispatcher.postRunnable(() -> loadFromDisk());
	}

	private void loadFromDisk() {
		Path path = Path.of(WorkspaceConfiguration.MOULD_FOLDER);
		try (Stream<Path> walk = Files.walk(path)) {
			List<Path> files = walk
									.filter(Files::isRegularFile)
									.filter(p -> p.toString().endsWith(".json"))
									.toList();
			for( Path file : files) {
				Mould mould =  load(file);
				if( mould != null) {
					moulds.add(mould);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}

	/**
	 * Reads the points array as x, y pairs multiplied by 0.001, so [1500, 0, 2000, 300] gives
	 * (1.5, 0) and (2, 0.3); an odd final value is dropped. All points are then shifted by
	 * (bounds[1].x, bounds[0].y) from getBoundariesPlane, which puts that point on the origin.
	 * Parse and IO errors give null; other exceptions, such as a root that isn't a JSON object,
	 * escape both load and loadFromDisk.
	 */
	private  Mould load(Path path) {
		Mould mould = null;
		try {
			byte[] bytes = Files.readAllBytes(path);
			String jsonStr = new String(bytes);
		    Vector2[] mouldPoints = null;
		    
		    JSONParser parser = new JSONParser();
		    JSONObject jsonObject = (JSONObject) parser.parse(jsonStr);
		    
		    JSONArray points = (JSONArray) jsonObject.get("points");
		    float[] vertexData = JSONUtilities.toFloatArray(points);
		
		    mouldPoints = new Vector2[vertexData.length/2];
		    for(int i = 0; i < mouldPoints.length; i++) {
		    	mouldPoints[i] = new Vector2(vertexData[2*i], vertexData[2*i+1]).scl(0.001f);		    	
		    }
		    Vector2[] bounds = MathUtilities.getBoundariesPlane(mouldPoints);
		    Vector2 pivot = new Vector2(bounds[1].x, bounds[0].y);
		    for(Vector2 point : mouldPoints) {
		    	point.sub(pivot);
		    }
		    mould = new Mould(mouldPoints);
		    // The name is the file name without its .json ending, e.g. arch.json becomes arch.
		    mould.setName(path.getFileName().toString().replaceFirst("\\.json$", ""));
		    
		} catch (ParseException | IOException e) {
			e.printStackTrace();
		}
		return mould;
	}

	
}
