package unnamed;

// Assumes the mystery is a sum of signed integers without spaces, such as "12+30-5";
// the solution is its value (37). Anything else throws NumberFormatException.
public class MysterySolver {

	private String message;

	public MysterySolver(String message) {
		this.message = message;
	}

	public long getSolution() {
		long sum = 0;
		int start = 0;
		for (int i = 1; i < this.message.length(); i++) {
			char c = this.message.charAt(i);
			if (c == '+' || c == '-') {
				sum += Long.parseLong(this.message.substring(start, i));
				start = i;
			}
		}
		return sum + Long.parseLong(this.message.substring(start));
	}

}
