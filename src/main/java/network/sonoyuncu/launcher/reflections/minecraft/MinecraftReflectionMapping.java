package network.sonoyuncu.launcher.reflections.minecraft;

import java.util.HashMap;
import java.util.Map;

import unnamed.GameInstance;
import unnamed.ReflectionMappingRegistry;
import unnamed.ReflectiveMember;

public class MinecraftReflectionMapping {

	private String version;
	private String reflection;
	private Map<String, GameInstance> classes;

	private boolean printExceptions = true;

	public MinecraftReflectionMapping(ReflectionMappingRegistry reflector, String version, String reflection) {
		this.version = version;
		this.reflection = reflection;
		this.classes = new HashMap<>();
	}
	
	public String getVersion() { return version; }
	public String getReflectorType() { return reflection; }
	
	public boolean canPrintExceptions() { return printExceptions; }
	public void setPrintExceptions(boolean value) { this.printExceptions = value; }
	
	public ReflectiveMember getFromAddress(String address) {
		char[] chars = stringToCharArray(address);
		
		ReflectiveMember finalEntry = null;
		
		String readed = "";
		for (int i = 0; i < chars.length; i++) {
			
			char chr = chars[i];
			if (chr == '/') {
				// Slash algılandı
				if (finalEntry == null) {
					// Henüz veri yoksa ilk parça bir sınıfın adıdır
					finalEntry = getClass(readed);
				} else {
					// Sonraki parçalar sınıfın alt girdileridir
					if (finalEntry instanceof GameInstance) {
						finalEntry = ((GameInstance) finalEntry).getField(readed);
					}
				}
				
				// Artık eski değerleri sıfırlayalım
				readed = "";
				continue;
			} else {
				// Slash değilse harfi okunana ekleyelim
				readed += chr;
				continue;
			}
			
		}
		
		if (readed != null && !readed.isEmpty()) {
			if (finalEntry != null) {
				// Son parça: metod veya alt girdi
				
				if (readed.contains("(") && readed.contains(")")) {
					// Parantez varsa bu bir metod, parantezden önceki kısım metod adıdır
					
					String newRead = "";
					
					String methodName = "";
					
					boolean insideBrackets = false;
					for (int i = 0; i < readed.length(); i++) {
						char chr = readed.charAt(i);
						
						if (!insideBrackets && (chr == '(')) {
							insideBrackets = true;
							methodName = newRead;
							newRead = "";
							continue;
						} else if (insideBrackets && chr == ')') {
							// Parantez kapandı
							break;
						} else {
							newRead += chr;
						}
					}
					
					finalEntry = finalEntry instanceof GameInstance ? ((GameInstance) finalEntry).getMethod(methodName) : null;
					
				}
				else if (finalEntry instanceof GameInstance) {
					finalEntry = ((GameInstance) finalEntry).getField(readed);
				}
				
			}
		}
		
		return finalEntry;
	}
	
	private char[] stringToCharArray(String str) {
		char[] chars = new char[str.length()];
		for (int i = 0; i < str.length(); i++) {
			chars[i] = str.charAt(i);
		}
		return chars;
	}
	
	public boolean hasClass(String name) {
		return classes.containsKey(name);
	}
	
	public GameInstance getClass(String name) {
		return classes.get(name);
	}
	
	public void putClass(GameInstance clazz) {
		classes.put(clazz.getGameVersion(), clazz);
	}
	
}
