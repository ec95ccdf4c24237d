package unnamed;

// Anything a reflection mapping names: a class, a field or a method, by its name in the game.
public abstract class ReflectiveMember {

	private String name;

	public ReflectiveMember(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

}
