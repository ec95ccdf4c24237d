package stubs.game;

// Stand-in for a game class a reflection mapping names (inside the game stand-in's jar): one private field, its getter and setter.
public class GameState {

	private int health = 20;

	public int getHealth() {
		return this.health;
	}

	public void setHealth(int health) {
		this.health = health;
	}

}
