package melrorio.shaders;

import com.badlogic.gdx.math.Vector3;

import param.MaterialType;

/**
 * A physically based material: a colour or a colour map, roughness and metallic.
 */
public class PbrMaterial {

	private String name;
	/**
	 * Defaults: white, fully rough, not metallic.
	 */
	private Vector3 albedo = new Vector3(1, 1, 1);
	private String albedoMapPath;
	private float roughness = 1;
	private float metallic;

	public PbrMaterial cpy() {
		PbrMaterial copy = new PbrMaterial();
		copy.name = name;
		// Copies the values, so the copy's albedo is a separate vector.
		copy.albedo.set(albedo);
		copy.albedoMapPath = albedoMapPath;
		copy.roughness = roughness;
		copy.metallic = metallic;
		return copy;
	}

	/** Takes the name and the PBR values of the finish. */
	public void setFromMaterialType(MaterialType type) {
		// Leaves the albedo and its map as they were.
		name = type.getName();
		roughness = type.getRoughness();
		metallic = type.getMetallic();
	}

	public String getName() {
		return name;
	}


	public Vector3 getAlbedo() {
		// Returns the material's own vector; changing it changes the material.
		return albedo;
	}

	public void setAlbedo(Vector3 albedo) {
		// Copies the values; the caller's vector stays separate.
		this.albedo.set(albedo);
	}

	public String getAlbedoMapPath() {
		return albedoMapPath;
	}

	public void setAlbedoMapPath(String albedoMapPath) {
		this.albedoMapPath = albedoMapPath;
	}

	public float getRoughness() {
		return roughness;
	}

	public float getMetallic() {
		return metallic;
	}
}
