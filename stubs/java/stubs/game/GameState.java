package stubs.game;

// Stand-in for a game class a reflection mapping names (inside the game stand-in's jar): one private field, one method.
public class GameState {

	private int health = 20;

	public int getHealth() {
		return this.health;
	}

}
