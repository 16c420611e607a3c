/*
 * Holds a project's data as one immutable ProjectData value in Compose state. It is read from
 * project.json in the folder and written back in full after every change. All edits go through
 * change, which replaces the value and saves, so composables that read the getters recompose.
 * Actions and PipelineOps are inner classes that build each edit as a copy. Pipelines are partly
 * derived: stored ones are merged with a default for each module's top level and for each scenario
 * folder. zipFolder bundles the folder, and uniqueId turns names into slug ids.
 */
package app.projectmenu

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@Serializable data class Module(val id: String, val label: String)
@Serializable data class UnitFolder(val id: String, val name: String)
@Serializable data class ProjectUnit(val id: String, val name: String, val folderId: String? = null)
/**
 * units holds unit ids in order. folder is a "/" path inside the module, and null means the
 * module's top level.
 */
@Serializable data class Scenario(
	val id: String, val name: String, val order: Int = 0, val moduleId: String,
	val folder: String? = null, val units: List<String> = emptyList(),
)
/**
 * scenarios holds scenario ids in the order they were added.
 */
@Serializable data class Chain(val id: String, val name: String, val moduleId: String, val scenarios: List<String> = emptyList())

/** The display name of a module's scenario folder; a null folderPath is the module's top level. */
@Serializable data class Pipeline(val moduleId: String, val folderPath: String? = null, val name: String)

/**
 * Every list defaults to empty, so a project.json that lacks a key still decodes.
 */
@Serializable data class ProjectData(
	val modules: List<Module> = emptyList(),
	val folders: List<UnitFolder> = emptyList(),
	val units: List<ProjectUnit> = emptyList(),
	val scenarios: List<Scenario> = emptyList(),
	val chains: List<Chain> = emptyList(),
	val pipelines: List<Pipeline> = emptyList(),
)

/**
 * ignoreUnknownKeys lets files with extra fields load, and prettyPrint keeps the saved file
 * indented.
 */
private val json = Json { prettyPrint = true; ignoreUnknownKeys = true }

/** The project in [folder]: read from its project.json (empty when there is none), saved on every change. */
class ProjectExporter(val folder: File) {
	/**
	 * Computed once, at construction.
	 */
	val name: String = folder.absoluteFile.name
	private val file = File(folder, "project.json")
	/**
	 * The file is read once here. Replacing this value recomposes every reader of the getters
	 * below.
	 */
	private var data by mutableStateOf(read())
	val actions = Actions()

	val modules get() = data.modules
	val folders get() = data.folders
	val scenarios get() = data.scenarios
	val chains get() = data.chains

	fun modules() = modules
	fun folders() = folders
	fun scenarios() = scenarios
	fun chains() = chains
	fun units() = data.units
	/**
	 * One list of unit ids per scenario, in scenario order.
	 */
	fun steps() = scenarios.map { it.units }

	/** Stored pipelines, then a default one for each module's top level and each scenario folder they lack. */
	fun pipelines() = (data.pipelines + modules.map { Pipeline(it.id, null, "Top level") } +
		scenarios.mapNotNull { s -> s.folder?.let { Pipeline(s.moduleId, it, it.substringAfterLast('/')) } })
		.distinctBy { it.moduleId to it.folderPath }

	/** Every item's key ("kind:id") and name. */
	fun nameIndex(): Map<String, String> =
		modules.associate { "module:${it.id}" to it.label } + folders.associate { "folder:${it.id}" to it.name } +
			units().associate { "unit:${it.id}" to it.name } + scenarios.associate { "scenario:${it.id}" to it.name } +
			chains.associate { "chain:${it.id}" to it.name } + pipelines().associate { "pipeline:${it.key()}" to it.name }

	/**
	 * Swaps the in-memory value for what is on disk. Since change writes after every edit, the two
	 * match unless the file was edited elsewhere.
	 */
	fun reload() {
		data = read()
	}

	/**
	 * A missing file gives an empty project; malformed JSON throws from decodeFromString.
	 */
	private fun read() = if (file.exists()) json.decodeFromString<ProjectData>(file.readText()) else ProjectData()

	internal fun change(edit: (ProjectData) -> ProjectData) {
		// The new value is set first, then the whole project is serialized over the file.
		data = edit(data)
		file.writeText(json.encodeToString(ProjectData.serializer(), data))
	}

	inner class Actions {
		val pipelineOps = PipelineOps()

		/**
		 * The id is a slug of the label, unique among module ids: "Web App" gives "web-app".
		 */
		fun addModule(label: String) = change { it.copy(modules = it.modules + Module(uniqueId(label, it.modules.map(Module::id)), label)) }

		/** The folder is the one open in the panel; it is left as it is, and the id never changes. */
		fun renameModule(label: String, id: String, folder: String?): String {
			// An unknown id changes nothing, but the project is still saved and the id still
			// returned.
			change { d -> d.copy(modules = d.modules.map { if (it.id == id) it.copy(label = label) else it }) }
			return id
		}

		fun createChain(name: String, moduleId: String): String {
			// Uniqueness is checked against the chain ids present before this change.
			val id = uniqueId(name, chains.map(Chain::id))
			change { it.copy(chains = it.chains + Chain(id, name, moduleId)) }
			return id
		}

		/** A null folder takes the units out of any folder. */
		fun assignFolder(unitIds: List<String>, folderId: String?) =
			change { d -> d.copy(units = d.units.map { if (it.id in unitIds) it.copy(folderId = folderId) else it }) }

		fun addUnit(scenarioId: String, unitId: String) =
			change { d -> d.copy(scenarios = d.scenarios.map { if (it.id == scenarioId) it.copy(units = it.units + unitId) else it }) }

		fun addScenario(chainId: String, scenarioId: String) =
			change { d -> d.copy(chains = d.chains.map { if (it.id == chainId) it.copy(scenarios = it.scenarios + scenarioId) else it }) }

		/** Renames the scenario when it is in [folderPath]; returns the new name, or null when it is not there. */
		fun renameStep(folderPath: String?, pipelineId: String, name: String): String? {
			// Returns null without writing when no scenario has both this id and this folder. The
			// id here is a scenario id.
			scenarios.firstOrNull { it.id == pipelineId && it.folder == folderPath } ?: return null
			change { d -> d.copy(scenarios = d.scenarios.map { if (it.id == pipelineId) it.copy(name = name) else it }) }
			return name
		}
	}

	inner class PipelineOps {
		/** A null folder path moves them to the module's top level. */
		fun moveScenarios(ids: List<String>, folderPath: String?) =
			change { d -> d.copy(scenarios = d.scenarios.map { if (it.id in ids) it.copy(folder = folderPath) else it }) }

		/**
		 * Drops any stored pipeline for the same module and folder, then appends the new one.
		 * Stored pipelines come first in pipelines() and distinctBy keeps the first, so this name
		 * overrides the default.
		 */
		fun renamePipeline(name: String, moduleId: String, folderPath: String?) = change { d ->
			d.copy(pipelines = d.pipelines.filterNot { it.moduleId == moduleId && it.folderPath == folderPath } +
				Pipeline(moduleId, folderPath, name))
		}
	}

	inner class ReportingError {
		/** Zips the project folder into [dest]; a failure comes back in the result, never thrown. */
		fun exportBundle(dest: File): Result<File> = runCatching { zipFolder(folder, dest) }
	}
}

/** Writes every file under [folder] but [dest] itself into the zip [dest]. */
fun zipFolder(folder: File, dest: File): File {
	// The stream is closed by use even when a file read throws.
	ZipOutputStream(dest.outputStream()).use { zip ->
		folder.walkTopDown().filter { it.isFile && it.absoluteFile != dest.absoluteFile }.forEach {
			// Entry names are relative and use "/" on every OS, for example "src/a.txt".
			zip.putNextEntry(ZipEntry(it.relativeTo(folder).invariantSeparatorsPath))
			// Each input file is closed after copying, while the zip stays open for the next
			// entry.
			it.inputStream().use { input -> input.copyTo(zip) }
		}
	}
	return dest
}

/**
 * The top level of module core gives "core:", and folder "tools/x" gives "core:tools/x". reveal
 * splits this key at the first ':'.
 */
fun Pipeline.key() = "$moduleId:${folderPath.orEmpty()}"

/** A lowercase slug of [name], with a number added when another item already has it. */
internal fun uniqueId(name: String, taken: List<String>): String {
	// The name is lowercased, each run of other characters becomes one "-", and leading and
	// trailing dashes are trimmed. "My Unit!" gives "my-unit", and a name with no letters or
	// digits gives "item".
	val base = name.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-').ifEmpty { "item" }
	// Tries base, base-2, base-3 and so on, returning the first that is not taken. The sequence
	// has no end, so first always finds one.
	return generateSequence(1) { it + 1 }.map { if (it == 1) base else "$base-$it" }.first { it !in taken }
}
