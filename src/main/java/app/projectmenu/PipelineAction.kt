/*
 * Closed set of pipeline actions, each carrying only the ids it needs; the scenario case takes a
 * list plus one target module id.
 */
package app.projectmenu

sealed class PipelineAction {
  data class MoveFlowToPackage(val flowId: String) : PipelineAction()
  data class AddFlowToPipeline(val flowId: String) : PipelineAction()
  data class AddPipelineToChain(val pipelineId: String) : PipelineAction()
  data class MoveScenariosToFolder(val scenarioIds: List<String>, val moduleId: String) : PipelineAction()
}
