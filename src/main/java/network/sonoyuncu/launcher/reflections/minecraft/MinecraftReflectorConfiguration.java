package network.sonoyuncu.launcher.reflections.minecraft;

// The reflector configuration ReflectionMappingRegistry reads; no members are used.
public class MinecraftReflectorConfiguration {
}
